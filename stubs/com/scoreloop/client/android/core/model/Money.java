/*
 * Stand-in for the outside online client library (com.scoreloop.client.android.core), which no
 * package registry serves. Money stands for an amount of the game's play money, in hundredths.
 */
package com.scoreloop.client.android.core.model;

import java.math.BigDecimal;

public class Money implements Comparable<Money> {
  private final BigDecimal amount;

  public Money(final BigDecimal amount) {
    this.amount = amount;
  }

  /** The amount in hundredths: 1250 is 12.50. */
  public BigDecimal getAmount() {
    return amount;
  }

  @Override
  public int compareTo(final Money other) {
    return amount.compareTo(other.amount);
  }

  @Override
  public boolean equals(final Object other) {
    return other instanceof Money && compareTo((Money) other) == 0;
  }

  @Override
  public int hashCode() {
    return amount.stripTrailingZeros().hashCode();
  }
}

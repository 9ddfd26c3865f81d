/*
 * Stand-in for the outside online client library (com.scoreloop.client.android.core), which no
 * package registry serves. GameServer stands for the online game server behind the library's
 * controllers: one in-memory server, kept in static state, holding the users (login, e-mail,
 * balance, challenge record, buddies), each user's best score per mode, and the challenges.
 * Its public controls for tests and the start are reset, signInAs and failNextRequest; the other
 * public methods are called by the stand-in's own controllers and Session, never by the game.
 */
package com.scoreloop.client.android.core.server;

import android.os.Handler;
import android.os.Looper;

import com.scoreloop.client.android.core.model.Challenge;
import com.scoreloop.client.android.core.model.Money;
import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.User;
import com.scoreloop.client.android.core.model.UserDetail;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.regex.Pattern;

public final class GameServer {
  /** A new user's balance, in hundredths. */
  private static final long START_BALANCE = 2000;
  private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

  private static final class UserRecord {
    final String id;
    String login;
    String email;
    long balance = START_BALANCE;
    int won;
    int lost;
    final Set<String> buddies = new LinkedHashSet<String>();

    UserRecord(final String id, final String login) {
      this.id = id;
      this.login = login;
    }
  }

  private static final class ScoreRecord {
    final String userId;
    final double result;
    /** When it was set: of two equal results the older ranks higher. */
    final long order;

    ScoreRecord(final String userId, final double result, final long order) {
      this.userId = userId;
      this.result = result;
      this.order = order;
    }
  }

  private static final class ChallengeRecord {
    String contenderId;
    String contestantId;
    int mode;
    long stake;
    Double contenderScore;
    Double contestantScore;
    String status;
  }

  private static final Map<String, UserRecord> users = new LinkedHashMap<String, UserRecord>();
  /** Per mode, each user's best score. */
  private static final Map<Integer, Map<String, ScoreRecord>> scores = new HashMap<Integer, Map<String, ScoreRecord>>();
  /** Oldest first. */
  private static final List<ChallengeRecord> challenges = new ArrayList<ChallengeRecord>();
  /** The client's Challenge instances (by identity) and the challenges they are. */
  private static final Map<Challenge, ChallengeRecord> known = new WeakHashMap<Challenge, ChallengeRecord>();
  /** The users a UserController has loaded: the session is authenticated while it is one of them. */
  private static final Set<String> loaded = new HashSet<String>();
  private static int lastId;
  private static long lastOrder;
  private static User sessionUser;
  private static boolean failNext;
  /** Changed by reset and shutdown: answers sent before then are dropped. */
  private static int generation;

  static {
    reset();
  }

  private GameServer() {
  }

  // --- controls for tests and the start -------------------------------------------------------

  /**
   * A fresh server whose only user is the signed-in one, login "player"; answers still on their
   * way are dropped.
   */
  public static void reset() {
    users.clear();
    scores.clear();
    challenges.clear();
    known.clear();
    loaded.clear();
    lastId = 0;
    lastOrder = 0;
    failNext = false;
    generation++;
    sessionUser = null;
    signInAs("player");
  }

  /**
   * The session now belongs to the user with that login (ignoring case), made with the starting
   * balance if new; signInAs("player") goes back. The session is authenticated if a UserController
   * has loaded that user before.
   */
  public static User signInAs(final String login) {
    if (blank(login)) {
      throw new IllegalArgumentException("a user needs a login");
    }
    UserRecord record = byLogin(login);
    if (record == null) {
      record = new UserRecord("user-" + ++lastId, login);
      users.put(record.id, record);
    }
    sessionUser = user(record, false);
    return sessionUser;
  }

  /** The next request answers requestControllerDidFail, and the server does nothing for it. */
  public static void failNextRequest() {
    failNext = true;
  }

  // --- for the stand-in's Session and Client --------------------------------------------------

  /** Stand-in internal. */
  public static User sessionUser() {
    return sessionUser;
  }

  /** Stand-in internal. */
  public static boolean isSessionUserLoaded() {
    return loaded.contains(sessionUser.getIdentifier());
  }

  /** Stand-in internal. */
  public static Money sessionBalance() {
    return new Money(BigDecimal.valueOf(users.get(sessionUser.getIdentifier()).balance));
  }

  /** Stand-in internal: the client shuts down; answers still on their way are dropped. */
  public static void dropPendingAnswers() {
    generation++;
  }

  // --- for the stand-in's controllers ---------------------------------------------------------

  /** Stand-in internal: whether this request is the one that has to fail. */
  public static boolean takeFailure() {
    final boolean fail = failNext;
    failNext = false;
    return fail;
  }

  /** Stand-in internal: runs the answer later on the main looper, unless the server was reset or the client shut down since. */
  public static void post(final Runnable answer) {
    final int sent = generation;
    new Handler(Looper.getMainLooper()).post(() -> {
      if (sent == generation) {
        answer.run();
      }
    });
  }

  /**
   * Stand-in internal: fills the user's login and e-mail, with detail also its challenge record
   * and buddies. Loading the sender authenticates the session.
   */
  public static void loadUser(final User sender, final User user, final boolean detail) {
    final UserRecord record = record(user);
    user.setLogin(record.login);
    user.setEmailAddress(record.email);
    if (detail) {
      user.setDetail(new UserDetail(record.won, record.lost));
      fillBuddies(user, record);
    }
    if (record.id.equals(sender.getIdentifier())) {
      loaded.add(record.id);
    }
  }

  /**
   * Stand-in internal: takes the sender's login and e-mail as edited on its User, or refuses them
   * (the server then keeps the old ones). A blank login keeps the old login; a blank e-mail
   * removes the e-mail.
   */
  public static String submitUser(final User sender) {
    final UserRecord record = record(sender);
    final String login = blank(sender.getLogin()) ? record.login : sender.getLogin().trim();
    final String email = blank(sender.getEmailAddress()) ? null : sender.getEmailAddress().trim();
    if (email != null && !EMAIL.matcher(email).matches()) {
      return "onEmailInvalidFormat";
    }
    for (final UserRecord other : users.values()) {
      if (other != record && other.login.equalsIgnoreCase(login)) {
        return "onUsernameAlreadyTaken";
      }
    }
    for (final UserRecord other : users.values()) {
      if (other != record && email != null && email.equalsIgnoreCase(other.email)) {
        return "onEmailAlreadyTaken";
      }
    }
    record.login = login;
    record.email = email;
    sender.setLogin(login);
    sender.setEmailAddress(email);
    return null;
  }

  /** Stand-in internal: makes the user a buddy of the sender, or not; the sender's buddy list follows. */
  public static void setBuddy(final User sender, final User user, final boolean buddy) {
    final UserRecord me = record(sender);
    final UserRecord other = record(user);
    if (me == other) {
      throw new IllegalArgumentException("a user cannot be their own buddy");
    }
    if (buddy) {
      me.buddies.add(other.id);
    } else {
      me.buddies.remove(other.id);
    }
    fillBuddies(sender, me);
  }

  /** Stand-in internal: the users but the sender whose login contains the text, ignoring case. */
  public static List<User> searchByLogin(final User sender, final String text, final int limit) {
    final List<User> found = new ArrayList<User>();
    if (blank(text)) {
      return found;
    }
    final String part = text.trim().toLowerCase(Locale.ROOT);
    for (final UserRecord record : users.values()) {
      if (found.size() >= limit) {
        break;
      }
      if (!record.id.equals(sender.getIdentifier()) && record.login.toLowerCase(Locale.ROOT).contains(part)) {
        found.add(user(record, false));
      }
    }
    return found;
  }

  /** Stand-in internal: keeps the score if it is the sender's best in its mode; sets its user. */
  public static void submitScore(final User sender, final Score score) {
    if (score.getResult() == null) {
      throw new IllegalArgumentException("a score needs a result");
    }
    final UserRecord record = record(sender);
    Map<String, ScoreRecord> best = scores.get(mode(score.getMode()));
    if (best == null) {
      best = new HashMap<String, ScoreRecord>();
      scores.put(mode(score.getMode()), best);
    }
    final ScoreRecord old = best.get(record.id);
    if (old == null || score.getResult() > old.result) {
      best.put(record.id, new ScoreRecord(record.id, score.getResult(), ++lastOrder));
    }
    score.setUser(user(record, false));
  }

  /** Stand-in internal: the whole list of a mode, best first, with ranks and users set. */
  public static List<Score> ranking(final Integer mode) {
    final Map<String, ScoreRecord> best = scores.get(mode(mode));
    final List<ScoreRecord> records = best == null ? new ArrayList<ScoreRecord>() : new ArrayList<ScoreRecord>(best.values());
    records.sort((a, b) -> a.result != b.result ? Double.compare(b.result, a.result) : Long.compare(a.order, b.order));
    final List<Score> list = new ArrayList<Score>();
    for (final ScoreRecord record : records) {
      final Score score = score(record.result, mode(mode), record.userId);
      score.setRank(list.size() + 1);
      list.add(score);
    }
    return list;
  }

  /**
   * Stand-in internal: a created challenge is stored, open or (with a contestant) assigned, and
   * the contender's stake held; an accepted one that carries the sender's contestant score is
   * completed and its prize goes to the winner.
   */
  public static String submitChallenge(final User sender, final Challenge challenge) {
    ChallengeRecord record = known.get(challenge);
    if (record == null) {
      if (!challenge.isCreated()) {
        throw new IllegalStateException("this challenge is not on the server");
      }
      final UserRecord contender = record(challenge.getContender() != null ? challenge.getContender() : sender);
      final UserRecord contestant = challenge.getContestant() != null ? record(challenge.getContestant()) : null;
      if (contestant == contender) {
        throw new IllegalArgumentException("a user cannot challenge themselves");
      }
      final long stake = challenge.getStake().getAmount().longValue();
      if (stake > contender.balance) {
        return "onInsufficientBalance";
      }
      record = new ChallengeRecord();
      record.contenderId = contender.id;
      record.contestantId = contestant != null ? contestant.id : null;
      record.mode = mode(challenge.getMode());
      record.stake = stake;
      record.contenderScore = result(challenge.getContenderScore());
      record.status = contestant != null ? "assigned" : "open";
      contender.balance -= stake;
      challenges.add(record);
      known.put(challenge, record);
    } else if ("accepted".equals(record.status) && sender.getIdentifier().equals(record.contestantId)
        && result(challenge.getContestantScore()) != null && record.contenderScore != null) {
      complete(record, result(challenge.getContestantScore()));
    } else {
      throw new IllegalStateException("a challenge that is " + record.status + " cannot be submitted");
    }
    fill(challenge, record);
    return null;
  }

  /** Stand-in internal: puts the score on the sender's side of the challenge, then submits it. */
  public static String submitChallengeScore(final User sender, final Challenge challenge, final Score score) {
    final ChallengeRecord record = known.get(challenge);
    if (record != null && sender.getIdentifier().equals(record.contestantId)) {
      challenge.setContestantScore(score);
    } else {
      challenge.setContenderScore(score);
    }
    return submitChallenge(sender, challenge);
  }

  /**
   * Stand-in internal: the sender takes an open challenge of someone else's, or one assigned to
   * them, and stakes the same.
   */
  public static String acceptChallenge(final User sender, final Challenge challenge) {
    final ChallengeRecord record = known.get(challenge);
    if (record == null || !("open".equals(record.status) && !sender.getIdentifier().equals(record.contenderId)
        || "assigned".equals(record.status) && sender.getIdentifier().equals(record.contestantId))) {
      return "onCannotAcceptChallenge";
    }
    final UserRecord me = record(sender);
    if (record.stake > me.balance) {
      return "onInsufficientBalance";
    }
    me.balance -= record.stake;
    record.contestantId = me.id;
    record.status = "accepted";
    fill(challenge, record);
    return null;
  }

  /** Stand-in internal: the sender turns down a challenge assigned to them; the contender gets the stake back. */
  public static String rejectChallenge(final User sender, final Challenge challenge) {
    final ChallengeRecord record = known.get(challenge);
    if (record == null || !"assigned".equals(record.status) || !sender.getIdentifier().equals(record.contestantId)) {
      return "onCannotRejectChallenge";
    }
    record.status = "rejected";
    users.get(record.contenderId).balance += record.stake;
    fill(challenge, record);
    return null;
  }

  /** Stand-in internal: challenges open to anyone but their contender, or assigned to the sender; newest first. */
  public static List<Challenge> openChallenges(final User sender) {
    final String me = sender.getIdentifier();
    final List<Challenge> list = new ArrayList<Challenge>();
    for (int i = challenges.size() - 1; i >= 0; i--) {
      final ChallengeRecord record = challenges.get(i);
      if ("open".equals(record.status) && !me.equals(record.contenderId)
          || "assigned".equals(record.status) && me.equals(record.contestantId)) {
        list.add(loaded(record));
      }
    }
    return list;
  }

  /** Stand-in internal: the sender's challenges as contender or contestant, newest first. */
  public static List<Challenge> challengeHistory(final User sender) {
    final String me = sender.getIdentifier();
    final List<Challenge> list = new ArrayList<Challenge>();
    for (int i = challenges.size() - 1; i >= 0; i--) {
      final ChallengeRecord record = challenges.get(i);
      if (me.equals(record.contenderId) || me.equals(record.contestantId)) {
        list.add(loaded(record));
      }
    }
    return list;
  }

  // --- private helpers ------------------------------------------------------------------------

  /** The contestant has to beat the contender's score; a tie goes to the contender. */
  private static void complete(final ChallengeRecord record, final double contestantScore) {
    record.contestantScore = contestantScore;
    record.status = "complete";
    final boolean contestantWon = contestantScore > record.contenderScore;
    final UserRecord winner = users.get(contestantWon ? record.contestantId : record.contenderId);
    final UserRecord loser = users.get(contestantWon ? record.contenderId : record.contestantId);
    winner.balance += 2 * record.stake;
    winner.won++;
    loser.lost++;
  }

  private static Challenge loaded(final ChallengeRecord record) {
    final Challenge challenge = new Challenge(new Money(BigDecimal.valueOf(record.stake)));
    fill(challenge, record);
    known.put(challenge, record);
    return challenge;
  }

  /** Copies the server's challenge into the client's instance; its users come with their detail. */
  private static void fill(final Challenge challenge, final ChallengeRecord record) {
    challenge.setContender(user(users.get(record.contenderId), true));
    challenge.setContestant(record.contestantId != null ? user(users.get(record.contestantId), true) : null);
    challenge.setMode(record.mode);
    challenge.setContenderScore(record.contenderScore != null ? score(record.contenderScore, record.mode, record.contenderId) : null);
    challenge.setContestantScore(record.contestantScore != null ? score(record.contestantScore, record.mode, record.contestantId) : null);
    challenge.setStatus(record.status);
  }

  private static void fillBuddies(final User user, final UserRecord record) {
    final List<User> buddies = user.getBuddyUsers();
    buddies.clear();
    for (final String id : record.buddies) {
      buddies.add(user(users.get(id), false));
    }
  }

  private static User user(final UserRecord record, final boolean detail) {
    final User user = new User(record.id);
    user.setLogin(record.login);
    user.setEmailAddress(record.email);
    if (detail) {
      user.setDetail(new UserDetail(record.won, record.lost));
    }
    return user;
  }

  private static Score score(final double result, final int mode, final String userId) {
    final Score score = new Score(result, null);
    score.setMode(mode);
    score.setUser(user(users.get(userId), false));
    return score;
  }

  private static UserRecord record(final User user) {
    final UserRecord record = user != null ? users.get(user.getIdentifier()) : null;
    if (record == null) {
      throw new IllegalArgumentException("no such user on the server");
    }
    return record;
  }

  private static UserRecord byLogin(final String login) {
    for (final UserRecord record : users.values()) {
      if (record.login.equalsIgnoreCase(login)) {
        return record;
      }
    }
    return null;
  }

  private static Double result(final Score score) {
    return score != null ? score.getResult() : null;
  }

  private static int mode(final Integer mode) {
    return mode != null ? mode : 0;
  }

  private static boolean blank(final String text) {
    return text == null || text.trim().isEmpty();
  }
}

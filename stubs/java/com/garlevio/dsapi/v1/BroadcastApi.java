/*
 * Stand-in for the maker's API library: the app's API calls, answered from the store (DsApiStore).
 * Reads return copies; writes change the store, so later reads return the change.
 */
package com.garlevio.dsapi.v1;

import com.garlevio.dsapi.v1.type.DsApiDirectoryUser;
import com.garlevio.dsapi.v1.type.DsApiDirectoryUsers;
import com.garlevio.dsapi.v1.type.DsApiDivision;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiLeaderboard;
import com.garlevio.dsapi.v1.type.DsApiLeaderboardList;
import com.garlevio.dsapi.v1.type.DsApiLeaderboardRanking;
import com.garlevio.dsapi.v1.type.DsApiLeaderboardUser;
import com.garlevio.dsapi.v1.type.DsApiPhoneNumber;
import com.garlevio.dsapi.v1.type.DsApiProfile;
import com.garlevio.dsapi.v1.type.DsApiProviders;
import com.garlevio.dsapi.v1.type.DsApiSuccess;
import com.garlevio.dsapi.v1.type.DsApiUser;
import com.garlevio.dsapi.v1.type.DsApiUserLeaderboardMember;
import com.garlevio.dsapi.v1.type.DsApiUserLeaderboards;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public final class BroadcastApi {
  private BroadcastApi() {}

  // --- core ---

  // --- feed (posts, categories, search, bookmarks, view and media events, surveys in the feed) ---

  // --- full post and sharing ---

  // --- discussions ---

  // --- profile and divisions ---

  public static DsApiResponse<DsApiUser> getUser(long userId, int depth) {
    DsApiStore store = DsApiStore.get();
    synchronized (store) {
      DsApiUser user = store.findUser(userId);
      return user == null ? new DsApiResponse<>(new DsApiError("NotFound")) : new DsApiResponse<>(DsApiStore.copy(user, DsApiUser.class));
    }
  }

  public static DsApiResponse<DsApiUser> getCurrentUser(int depth) {
    return getUser(DsApiStore.get().currentUserId, depth);
  }

  /** Replaces the user's fields with the given ones; answers the user as stored. */
  public static DsApiResponse<DsApiUser> updateUser(long id, String address, List<String> affiliations, String apiInfo, Date birthday,
      List<DsApiDivision> divisions, String email, String externalApiUserId, String firstName, String gender, List<String> languages,
      String lastName, String location, long managerUserId, DsApiPhoneNumber phoneNumber, String primaryLanguage,
      List<String> profileUrls, String timeZone, String title, String scheduleSettings) {
    DsApiStore store = DsApiStore.get();
    synchronized (store) {
      DsApiUser user = store.findUser(id);
      if (user == null) {
        return new DsApiResponse<>(new DsApiError("NotFound"));
      }
      user.address = address;
      user.affiliations = affiliations;
      user.apiInfo = apiInfo;
      user.birthday = birthday;
      user.divisions = divisions;
      user.email = email;
      user.externalApiUserId = externalApiUserId;
      user.firstName = firstName;
      user.gender = gender;
      user.languages = languages;
      user.lastName = lastName;
      user.location = location;
      user.managerUserId = managerUserId;
      user.phoneNumber = phoneNumber;
      user.primaryLanguage = primaryLanguage;
      user.profileUrls = profileUrls;
      user.timeZone = timeZone;
      user.title = title;
      user.scheduleSettings = scheduleSettings;
      return new DsApiResponse<>(DsApiStore.copy(user, DsApiUser.class));
    }
  }

  public static DsApiResponse<DsApiProviders> getProviders(DsApiEnums.ProviderListTypeEnum listType) {
    DsApiStore store = DsApiStore.get();
    synchronized (store) {
      return new DsApiResponse<>(DsApiStore.copy(store.providers, DsApiProviders.class));
    }
  }

  public static DsApiResponse<DsApiSuccess> putUserProfileImage(long profileId, byte[] image, String mimeType) {
    DsApiStore store = DsApiStore.get();
    synchronized (store) {
      store.profileImages.put(profileId, image);
    }
    return new DsApiResponse<>(new DsApiSuccess());
  }

  public static DsApiResponse<DsApiProfile> getProfile(long profileId) {
    DsApiStore store = DsApiStore.get();
    synchronized (store) {
      if (store.findUser(profileId) == null) {
        return new DsApiResponse<>(new DsApiError("NotFound"));
      }
    }
    DsApiProfile profile = new DsApiProfile();
    profile.userId = profileId;
    return new DsApiResponse<>(profile);
  }

  // --- leaderboards ---

  /** The community's leaderboards, by id. */
  public static DsApiResponse<DsApiLeaderboardList> getLeaderboards() {
    DsApiStore store = DsApiStore.get();
    synchronized (store) {
      DsApiLeaderboardList list = new DsApiLeaderboardList();
      list.leaderboards = new LinkedHashMap<>();
      for (DsApiLeaderboard leaderboard : store.leaderboards) {
        list.leaderboards.put(leaderboard.leaderboardId, DsApiStore.copy(leaderboard, DsApiLeaderboard.class));
      }
      return new DsApiResponse<>(list);
    }
  }

  /**
   * One page of a leaderboard's ranking in rank order: up to count entries from the cursor (the
   * position in the ranking, 0 for the start); next is the cursor of the following page, 0 after
   * the last. The app passes 1 as options, which the stand-in does not use.
   */
  public static DsApiResponse<DsApiLeaderboardRanking> getLeaderboardRankings(long leaderboardId, Integer cursor, int count,
      int options, DsApiEnums.LeaderboardSortModeEnum sortMode) {
    DsApiStore store = DsApiStore.get();
    synchronized (store) {
      List<DsApiLeaderboardUser> ranked = store.leaderboardRankings.get(leaderboardId);
      if (ranked == null) {
        return new DsApiResponse<>(new DsApiError("NotFound", "There is no such leaderboard."));
      }
      ranked = new ArrayList<>(ranked);
      ranked.sort(Comparator.comparingLong(entry -> entry.rank));
      int start = Math.min(cursor == null ? 0 : cursor, ranked.size());
      int end = Math.min(start + count, ranked.size());
      DsApiLeaderboardRanking page = new DsApiLeaderboardRanking();
      page.rankings = new ArrayList<>();
      for (DsApiLeaderboardUser entry : ranked.subList(start, end)) {
        DsApiLeaderboardUser copy = DsApiStore.copy(entry, DsApiLeaderboardUser.class);
        copy.user = DsApiStore.copy(store.findUser(entry.user.id), DsApiUser.class);
        page.rankings.add(copy);
      }
      page.next = end < ranked.size() ? end : 0;
      return new DsApiResponse<>(page);
    }
  }

  /** The leaderboards the user is ranked in. */
  public static DsApiResponse<DsApiUserLeaderboards> getUserRankings(long userId) {
    DsApiStore store = DsApiStore.get();
    synchronized (store) {
      DsApiUserLeaderboards result = new DsApiUserLeaderboards();
      result.leaderboards = new ArrayList<>();
      for (DsApiLeaderboard leaderboard : store.leaderboards) {
        for (DsApiLeaderboardUser entry : store.leaderboardRankings.getOrDefault(leaderboard.leaderboardId, new ArrayList<>())) {
          if (entry.user.id == userId) {
            DsApiUserLeaderboardMember member = new DsApiUserLeaderboardMember();
            member.leaderboardId = leaderboard.leaderboardId;
            result.leaderboards.add(member);
            break;
          }
        }
      }
      return new DsApiResponse<>(result);
    }
  }

  // --- broadcasts ---

  // --- directory, notifications, settings, compliance ---

  /**
   * A page of the directory, sorted by last and first name: every user (no query), those whose last
   * name starts with the query (StartsWith), or those whose name holds it (no type).
   */
  public static DsApiResponse<DsApiDirectoryUsers> searchDirectory(String query, DsApiEnums.UserDirectorySearchType searchType,
      Integer offset, Integer displayLimit) {
    String q = query == null ? "" : query.toLowerCase(Locale.ROOT);
    List<DsApiDirectoryUser> found = new ArrayList<>();
    DsApiStore store = DsApiStore.get();
    synchronized (store) {
      for (DsApiDirectoryUser user : store.directoryUsers) {
        String last = nameOf(user.lastName);
        if (searchType == DsApiEnums.UserDirectorySearchType.StartsWith ? last.startsWith(q)
            : (nameOf(user.firstName) + " " + last).contains(q)) {
          found.add(user);
        }
      }
    }
    found.sort((a, b) -> (nameOf(a.lastName) + "\n" + nameOf(a.firstName)).compareTo(nameOf(b.lastName) + "\n" + nameOf(b.firstName)));
    int from = Math.min(offset == null ? 0 : offset, found.size());
    int to = displayLimit == null ? found.size() : Math.min(from + displayLimit, found.size());
    DsApiDirectoryUsers page = new DsApiDirectoryUsers();
    page.users = found.subList(from, to);
    page.next = to < found.size() ? to : 0;
    return new DsApiResponse<>(DsApiStore.copy(page, DsApiDirectoryUsers.class));
  }

  private static String nameOf(String name) {
    return name == null ? "" : name.toLowerCase(Locale.ROOT);
  }

  /** Records the signed-in user's answer to the community's terms. */
  public static DsApiResponse<DsApiSuccess> postLoginCompliance(boolean agree) {
    DsApiStore store = DsApiStore.get();
    synchronized (store) {
      store.complianceConsents.put(store.currentUserId, agree);
    }
    return new DsApiResponse<>(new DsApiSuccess());
  }

  /**
   * The community's terms as a JSON object of texts when it asks for consent and the signed-in user
   * has not agreed; null otherwise.
   */
  public static DsApiResponse<String> getLoginCompliance() {
    DsApiStore store = DsApiStore.get();
    synchronized (store) {
      boolean ask = store.complianceRequired && !Boolean.TRUE.equals(store.complianceConsents.get(store.currentUserId));
      return new DsApiResponse<>(ask ? DsApiStore.GSON.toJson(store.complianceTexts) : null);
    }
  }

  // --- surveys ---
}

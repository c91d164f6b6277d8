/*
 * Stand-in for the maker's API library: a user.
 */
package com.garlevio.dsapi.v1.type;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class DsApiUser {
  public long id;
  public String firstName;
  public String lastName;
  public String displayName;
  public String email;
  public String title;
  public String gender;
  public Date birthday;
  public String address;
  public String location;
  public List<String> affiliations;
  public String apiInfo;
  public String externalApiUserId;
  public long managerUserId;
  public DsApiPhoneNumber phoneNumber;
  public String primaryLanguage;
  public List<String> languages;
  public String timeZone;
  public List<String> profileUrls;
  public String scheduleSettings;
  public List<DsApiDivision> divisions;
  public List<DsApiIUserDetails> details;
  public Map<String, DsApiImageInfo> profilePictureImages;
  public boolean canSubmitPosts;

  public String getGender() {
    return gender;
  }
}

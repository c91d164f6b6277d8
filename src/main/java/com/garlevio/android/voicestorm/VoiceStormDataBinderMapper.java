/*
 * Maps Android layout resource ids and root-view tags to data binding objects for 170 layouts.
 * getDataBinder first turns an R.layout id into a dense internal number from 1 to 170 through a
 * static SparseIntArray. It then requires a tag on the root view and picks one of four switch
 * methods by splitting that number into blocks of 50. Each case builds its binding only when the
 * tag is the exact string listed for that layout. A second getDataBinder overload serves the two
 * layouts whose bindings take an array of root views, getLayoutId turns a tag string back into a
 * resource id, and convertBrIdToString turns a bindable property number into its name, both
 * through nested holder classes whose tables are filled on first use.
 */
package com.garlevio.android.voicestorm;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garlevio.abm.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no instance fields; every table is static, so all instances answer alike and one can be
 * shared freely. Five methods are overridden from DataBinderMapper. The four createBindingGroup
 * methods split one long switch into blocks of 50 internal numbers and are reached only through
 * the single-view getDataBinder.
 */
public class VoiceStormDataBinderMapper extends DataBinderMapper {
  /**
   * Internal numbers start at 1, not 0, because SparseIntArray.get returns 0 for a missing key and
   * getDataBinder reads 0 as a layout this mapper does not handle. A layout numbered 0 could never
   * be bound. The numbers 1 to 170 run without gaps in the ASCII order of the layout file names,
   * from about to view_quick_link.
   */
  private static final int LAYOUT_ABOUT = 1;

  /**
   * Each LAYOUT_ constant is used in two places: as a value in the static block and as a case
   * label in exactly one createBindingGroup method. The method that holds the case must match the
   * block that (number - 1) / 50 picks. Inserting a layout in the middle of the sequence shifts
   * every later number by one, which can push a layout across a block boundary and leave its case
   * in the wrong method.
   */
  private static final int LAYOUT_ACTIVITYBROADCASTPOPUP = 2;

  private static final int LAYOUT_ACTIVITYDEBUG = 3;

  private static final int LAYOUT_ACTIVITYDISCUSSIONCOMMENTLIKES = 4;

  private static final int LAYOUT_ACTIVITYINVITE = 5;

  private static final int LAYOUT_ACTIVITYLAYOUT = 6;

  private static final int LAYOUT_ACTIVITYLIVESTREAM = 7;

  private static final int LAYOUT_ACTIVITYLIVESTREAMWAITINGROOM = 8;

  private static final int LAYOUT_ACTIVITYONBOARDING = 9;

  private static final int LAYOUT_BRANCHDIALOG = 10;

  private static final int LAYOUT_BROADCASTATTACHMENTPREVIEW = 11;

  private static final int LAYOUT_BROADCASTREPORTCHARTVIEW = 12;

  private static final int LAYOUT_CONTROLLERVIEWDISCUSSIONCOMMENTS = 13;

  /**
   * Number 14 is one of only two layouts, with LAYOUT_INCLUDESURVEYOPTIONVIEWS at 89, whose
   * binding constructor takes an array of root views. Both getDataBinder overloads therefore have
   * a case for it.
   */
  private static final int LAYOUT_CREATORVIEW = 14;

  private static final int LAYOUT_CUSTOMDIALOGVIEW = 15;

  private static final int LAYOUT_FRAGMENTADDCHANNELPICKER = 16;

  private static final int LAYOUT_FRAGMENTBOOKMARK = 17;

  private static final int LAYOUT_FRAGMENTBOTTOMSHEET = 18;

  private static final int LAYOUT_FRAGMENTBOTTOMTEXTSUGGESTIONS = 19;

  private static final int LAYOUT_FRAGMENTBROADCASTCOMPOSE = 20;

  private static final int LAYOUT_FRAGMENTBROADCASTSEARCHPOSTS = 21;

  private static final int LAYOUT_FRAGMENTBROADCASTSELECTDIVISIONS = 22;

  private static final int LAYOUT_FRAGMENTBROADCASTSELECTORGANIZATION = 23;

  private static final int LAYOUT_FRAGMENTBROADCASTSELECTRECIPIENTS = 24;

  private static final int LAYOUT_FRAGMENTBROADCASTSELECTREPORTINGMANAGER = 25;

  private static final int LAYOUT_FRAGMENTCHANNELS = 26;

  private static final int LAYOUT_FRAGMENTCHOOSECONTACTS = 27;

  private static final int LAYOUT_FRAGMENTCOMMENTBAR = 28;

  private static final int LAYOUT_FRAGMENTCOMMENTREPLYLIST = 29;

  private static final int LAYOUT_FRAGMENTCONVERSATIONMESSAGEDETAIL = 30;

  private static final int LAYOUT_FRAGMENTCONVERSATIONSUMMARYLIST = 31;

  private static final int LAYOUT_FRAGMENTCUSTOMPAGE = 32;

  private static final int LAYOUT_FRAGMENTDEBUGTEXT = 33;

  private static final int LAYOUT_FRAGMENTDIVISIONS = 34;

  private static final int LAYOUT_FRAGMENTEDITDESCRIPTION = 35;

  private static final int LAYOUT_FRAGMENTEMAILSETTING = 36;

  private static final int LAYOUT_FRAGMENTFEED = 37;

  private static final int LAYOUT_FRAGMENTFINGERPRINT = 38;

  private static final int LAYOUT_FRAGMENTIMAGECROP = 39;

  private static final int LAYOUT_FRAGMENTINVITEDCONTACTS = 40;

  private static final int LAYOUT_FRAGMENTLANGUAGESELECTION = 41;

  private static final int LAYOUT_FRAGMENTLANGUAGESETTING = 42;

  private static final int LAYOUT_FRAGMENTLEADERBOARD = 43;

  private static final int LAYOUT_FRAGMENTLEADERBOARDHEADER = 44;

  private static final int LAYOUT_FRAGMENTLOGINEMAILCOMMUNITY = 45;

  private static final int LAYOUT_FRAGMENTLOGINERROR = 46;

  private static final int LAYOUT_FRAGMENTMANAGEFEEDSUBSCRIPTIONS = 47;

  private static final int LAYOUT_FRAGMENTMANAGERBROADCAST = 48;

  private static final int LAYOUT_FRAGMENTMANAGERBROADCASTREPORT = 49;

  /**
   * This is the last number of the first block: (50 - 1) / 50 = 0, so its case has to stay in
   * createBindingGroup1.
   */
  private static final int LAYOUT_FRAGMENTMANAGERBROADCASTREPORTSTATS = 50;

  /**
   * This is the first number of the second block: (51 - 1) / 50 = 1 sends it to
   * createBindingGroup2.
   */
  private static final int LAYOUT_FRAGMENTMANAGERSUBMITLIST = 51;

  private static final int LAYOUT_FRAGMENTMANAGERSUBMITPOST = 52;

  private static final int LAYOUT_FRAGMENTMESSAGEBAR = 53;

  private static final int LAYOUT_FRAGMENTMOBILEHOME = 54;

  private static final int LAYOUT_FRAGMENTMUCDECLINE = 55;

  private static final int LAYOUT_FRAGMENTMUCGATE = 56;

  private static final int LAYOUT_FRAGMENTNEWCOMMENT = 57;

  private static final int LAYOUT_FRAGMENTNEWMESSAGE = 58;

  private static final int LAYOUT_FRAGMENTNOTIFICATION = 59;

  private static final int LAYOUT_FRAGMENTPASSWORDSETTING = 60;

  private static final int LAYOUT_FRAGMENTPROFILE = 61;

  private static final int LAYOUT_FRAGMENTPROFILEEDIT = 62;

  private static final int LAYOUT_FRAGMENTPUBLICNEWSFEED = 63;

  private static final int LAYOUT_FRAGMENTSETTINGS = 64;

  private static final int LAYOUT_FRAGMENTSHAREMORE = 65;

  private static final int LAYOUT_FRAGMENTSHAREPOST = 66;

  /**
   * fragment_share_post_v8 sorts directly after fragment_share_post because that name is its
   * prefix. They remain separate layouts with separate tags and separate binding classes.
   */
  private static final int LAYOUT_FRAGMENTSHAREPOSTV8 = 67;

  private static final int LAYOUT_FRAGMENTSHOWCARD = 68;

  private static final int LAYOUT_FRAGMENTSUBMITCATEGORYBOTTOM = 69;

  private static final int LAYOUT_FRAGMENTSUBMITLIST = 70;

  private static final int LAYOUT_FRAGMENTSUBMITPOST = 71;

  private static final int LAYOUT_FRAGMENTSUBMITPREVIEW = 72;

  private static final int LAYOUT_FRAGMENTSUBMITSETTINGS = 73;

  private static final int LAYOUT_FRAGMENTSURVEYQUESTIONS = 74;

  /**
   * The binding class built for number 75 is FragmentDirectoryBinding, whose name does not follow
   * the layout name fragment_user_directory. The case in createBindingGroup2 is the only link
   * between the two names.
   */
  private static final int LAYOUT_FRAGMENTUSERDIRECTORY = 75;

  private static final int LAYOUT_FRAGMENTVIEWBROADCASTDETAIL = 76;

  private static final int LAYOUT_FRAGMENTWEBPAGETITLE = 77;

  /**
   * The gallery layouts 78 to 81 run five, four, three, two because numbering follows the names
   * alphabetically, not the image count.
   */
  private static final int LAYOUT_INCLUDEIMAGEGALLERYFIVE = 78;

  private static final int LAYOUT_INCLUDEIMAGEGALLERYFOUR = 79;

  private static final int LAYOUT_INCLUDEIMAGEGALLERYTHREE = 80;

  private static final int LAYOUT_INCLUDEIMAGEGALLERYTWO = 81;

  private static final int LAYOUT_INCLUDEINTERNALDISCUSSIONHEADER = 82;

  private static final int LAYOUT_INCLUDEPOSTAUTHORVIEW = 83;

  private static final int LAYOUT_INCLUDEPOSTSNIPPETVIEW = 84;

  private static final int LAYOUT_INCLUDESHARETOP = 85;

  private static final int LAYOUT_INCLUDESHAREVIEW = 86;

  private static final int LAYOUT_INCLUDESINGLEMEDIA = 87;

  private static final int LAYOUT_INCLUDESTATISTICSBANNER = 88;

  /**
   * Number 89 is the second layout handled by the View[] overload. In the single-view form its one
   * root view is wrapped in a new one-element array before the constructor is called.
   */
  private static final int LAYOUT_INCLUDESURVEYOPTIONVIEWS = 89;

  private static final int LAYOUT_INCLUDEWEBVIEWPOPUP = 90;

  private static final int LAYOUT_ITEMADDCHANNELHORIZONTAL = 91;

  private static final int LAYOUT_ITEMADDCHANNELPICKER = 92;

  private static final int LAYOUT_ITEMALLLEADERBOARD = 93;

  private static final int LAYOUT_ITEMBROADCASTDETAILSTATS = 94;

  private static final int LAYOUT_ITEMBROADCASTREPORTRECIPIENTS = 95;

  private static final int LAYOUT_ITEMBROADCASTSEARCHPOST = 96;

  private static final int LAYOUT_ITEMCAROUSELPOST = 97;

  private static final int LAYOUT_ITEMCHANNELHORIZONTAL = 98;

  private static final int LAYOUT_ITEMCHANNELVERTICAL = 99;

  /**
   * This is the last number of the second block: (100 - 1) / 50 = 1, so it belongs in
   * createBindingGroup2.
   */
  private static final int LAYOUT_ITEMCONNECTEDCHANNEL = 100;

  /**
   * (101 - 1) / 50 = 2, so item_contacts opens createBindingGroup3.
   */
  private static final int LAYOUT_ITEMCONTACTS = 101;

  private static final int LAYOUT_ITEMCONVERSATIONSUMMARY = 102;

  private static final int LAYOUT_ITEMCUSTOMPAGECARDVIEW = 103;

  private static final int LAYOUT_ITEMCUSTOMPAGECARDS = 104;

  private static final int LAYOUT_ITEMCUSTOMPAGECAROUSELVIEW = 105;

  private static final int LAYOUT_ITEMCUSTOMPAGEDOCUMENTVIEW = 106;

  private static final int LAYOUT_ITEMCUSTOMPAGEMEDIAVIEW = 107;

  private static final int LAYOUT_ITEMCUSTOMPAGESTOCKTICKERVIEW = 108;

  private static final int LAYOUT_ITEMCUSTOMPAGEWEBVIEW = 109;

  private static final int LAYOUT_ITEMDIVISION = 110;

  private static final int LAYOUT_ITEMDOCUMENT = 111;

  private static final int LAYOUT_ITEMFEED = 112;

  private static final int LAYOUT_ITEMFEEDNOPOSTS = 113;

  private static final int LAYOUT_ITEMHERO = 114;

  private static final int LAYOUT_ITEMIMAGEPICKER = 115;

  private static final int LAYOUT_ITEMINTERNALDISCUSSIONCOMMENT = 116;

  private static final int LAYOUT_ITEMINVITEDCONTACT = 117;

  private static final int LAYOUT_ITEMLANGUAGESELECTION = 118;

  private static final int LAYOUT_ITEMLEADERBOARD = 119;

  private static final int LAYOUT_ITEMMANAGERBROADCAST = 120;

  private static final int LAYOUT_ITEMMANAGERBROADCASTREPORTRECIPIENT = 121;

  private static final int LAYOUT_ITEMNAVMENUVIEW = 122;

  private static final int LAYOUT_ITEMNOTIFICATION = 123;

  private static final int LAYOUT_ITEMNOTIFICATIONCOMPOSITE = 124;

  private static final int LAYOUT_ITEMPARENTCATEGORY = 125;

  /**
   * The five item_profile_community_nav_drawer layouts, numbered 126 to 130, are distinct entries,
   * each with its own tag string and binding class. No code here treats one as a fallback for
   * another.
   */
  private static final int LAYOUT_ITEMPROFILECOMMUNITYNAVDRAWERBOLD = 126;

  private static final int LAYOUT_ITEMPROFILECOMMUNITYNAVDRAWERCOMMUNITYLINKS = 127;

  private static final int LAYOUT_ITEMPROFILECOMMUNITYNAVDRAWERGREY = 128;

  private static final int LAYOUT_ITEMPROFILECOMMUNITYNAVDRAWERSMALL = 129;

  private static final int LAYOUT_ITEMPROFILECOMMUNITYNAVDRAWERSWITCHCOMMUNITY = 130;

  private static final int LAYOUT_ITEMPROFILEEDITNEXT = 131;

  private static final int LAYOUT_ITEMPROFILEEDITTEXT = 132;

  private static final int LAYOUT_ITEMPROFILEFIELD = 133;

  private static final int LAYOUT_ITEMPROFILELEADERBOARD = 134;

  private static final int LAYOUT_ITEMQUICKLINK = 135;

  private static final int LAYOUT_ITEMRECIPIENT = 136;

  private static final int LAYOUT_ITEMRECIPIENTSEMPTY = 137;

  private static final int LAYOUT_ITEMSCHEDULED = 138;

  private static final int LAYOUT_ITEMSEARCH = 139;

  private static final int LAYOUT_ITEMSHARE = 140;

  private static final int LAYOUT_ITEMSHAREMORE = 141;

  private static final int LAYOUT_ITEMSHAREOVERVIEW = 142;

  private static final int LAYOUT_ITEMSHAREOVERVIEWLIST = 143;

  private static final int LAYOUT_ITEMSUBCATEGORY = 144;

  private static final int LAYOUT_ITEMSUBMITCATEGORYBLOCK = 145;

  private static final int LAYOUT_ITEMSUBMITCATEGORYLIST = 146;

  private static final int LAYOUT_ITEMSUBMITMANAGERCATEGORYLIST = 147;

  private static final int LAYOUT_ITEMSUBMITSEARCHTARGET = 148;

  private static final int LAYOUT_ITEMSUBMITTAGSLIST = 149;

  /**
   * This is the last number of the third block: (150 - 1) / 50 = 2, so its case sits at the end of
   * createBindingGroup3.
   */
  private static final int LAYOUT_ITEMSUBMITTARGETALLUSER = 150;

  /**
   * (151 - 1) / 50 = 3, so the fourth and final block starts here and holds the twenty layouts 151
   * to 170.
   */
  private static final int LAYOUT_ITEMSUBMITTARGETLIST = 151;

  private static final int LAYOUT_ITEMSUBMITTED = 152;

  private static final int LAYOUT_ITEMSURVEYOPTION = 153;

  private static final int LAYOUT_ITEMTEXTSUGGESTION = 154;

  private static final int LAYOUT_ITEMUSER = 155;

  private static final int LAYOUT_ITEMUSERBOOKMARK = 156;

  /**
   * Number 157 builds ItemDirectoryUserBinding, whose word order differs from the layout name
   * item_user_directory. Search by class name when tracing this layout.
   */
  private static final int LAYOUT_ITEMUSERDIRECTORY = 157;

  private static final int LAYOUT_LEADERBOARDHEADERRANKING = 158;

  private static final int LAYOUT_LOGINTITLEHELPER = 159;

  private static final int LAYOUT_ONBOARDINGPAGE = 160;

  private static final int LAYOUT_PROFILECOMMUNITYFOOTER = 161;

  private static final int LAYOUT_PROFILECOMMUNITYHEADER = 162;

  private static final int LAYOUT_PROFILEHEADER = 163;

  private static final int LAYOUT_SHAREV8CONNECTEDCHANNEL = 164;

  private static final int LAYOUT_SHAREV8SELECTEDCHANNEL = 165;

  private static final int LAYOUT_SPLASH = 166;

  private static final int LAYOUT_SURVEYQUESTIONLAYOUT = 167;

  private static final int LAYOUT_TERMSDIALOGVIEW = 168;

  private static final int LAYOUT_VIEWCUSTOMPAGE = 169;

  /**
   * This is the highest number. getDataBinder branches only for block indexes 0 to 3. A layout
   * numbered up to 200 would still give (200 - 1) / 50 = 3 and would need its case in
   * createBindingGroup4. Number 201 would give 4, match no branch and come back as null.
   */
  private static final int LAYOUT_VIEWQUICKLINK = 170;

  /**
   * Keyed by R.layout resource id, with the internal number above as the value. The capacity hint
   * of 170 equals the number of put calls in the static block below. Any resource id not put here
   * reads back as 0, and both getDataBinder overloads rely on that.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(170);

  static {
    // Runs once, during class initialisation, so the table is complete before any getDataBinder
    // call can read it. Each line pairs a resource id from the R class of package com.garlevio.abm
    // with an internal number. Adding a layout means a new constant, a line here, a case in the
    // createBindingGroup method of the right block, and a tag entry in InnerLayoutIdLookup.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.about, LAYOUT_ABOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_broadcast_popup, LAYOUT_ACTIVITYBROADCASTPOPUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_debug, LAYOUT_ACTIVITYDEBUG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_discussion_comment_likes, LAYOUT_ACTIVITYDISCUSSIONCOMMENTLIKES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_invite, LAYOUT_ACTIVITYINVITE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_layout, LAYOUT_ACTIVITYLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_live_stream, LAYOUT_ACTIVITYLIVESTREAM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_live_stream_waiting_room, LAYOUT_ACTIVITYLIVESTREAMWAITINGROOM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_onboarding, LAYOUT_ACTIVITYONBOARDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.branch_dialog, LAYOUT_BRANCHDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.broadcast_attachment_preview, LAYOUT_BROADCASTATTACHMENTPREVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.broadcast_report_chart_view, LAYOUT_BROADCASTREPORTCHARTVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.controller_view_discussion_comments, LAYOUT_CONTROLLERVIEWDISCUSSIONCOMMENTS);
    // creator_view maps to 14. The same 14 is a case label in both getDataBinder overloads, so
    // this entry feeds both paths.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.creator_view, LAYOUT_CREATORVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.custom_dialog_view, LAYOUT_CUSTOMDIALOGVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_add_channel_picker, LAYOUT_FRAGMENTADDCHANNELPICKER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_bookmark, LAYOUT_FRAGMENTBOOKMARK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_bottom_sheet, LAYOUT_FRAGMENTBOTTOMSHEET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_bottom_text_suggestions, LAYOUT_FRAGMENTBOTTOMTEXTSUGGESTIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_broadcast_compose, LAYOUT_FRAGMENTBROADCASTCOMPOSE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_broadcast_search_posts, LAYOUT_FRAGMENTBROADCASTSEARCHPOSTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_broadcast_select_divisions, LAYOUT_FRAGMENTBROADCASTSELECTDIVISIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_broadcast_select_organization, LAYOUT_FRAGMENTBROADCASTSELECTORGANIZATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_broadcast_select_recipients, LAYOUT_FRAGMENTBROADCASTSELECTRECIPIENTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_broadcast_select_reporting_manager, LAYOUT_FRAGMENTBROADCASTSELECTREPORTINGMANAGER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_channels, LAYOUT_FRAGMENTCHANNELS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_choose_contacts, LAYOUT_FRAGMENTCHOOSECONTACTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_comment_bar, LAYOUT_FRAGMENTCOMMENTBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_comment_reply_list, LAYOUT_FRAGMENTCOMMENTREPLYLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_conversation_message_detail, LAYOUT_FRAGMENTCONVERSATIONMESSAGEDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_conversation_summary_list, LAYOUT_FRAGMENTCONVERSATIONSUMMARYLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_custom_page, LAYOUT_FRAGMENTCUSTOMPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_debug_text, LAYOUT_FRAGMENTDEBUGTEXT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_divisions, LAYOUT_FRAGMENTDIVISIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_edit_description, LAYOUT_FRAGMENTEDITDESCRIPTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_email_setting, LAYOUT_FRAGMENTEMAILSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_feed, LAYOUT_FRAGMENTFEED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_fingerprint, LAYOUT_FRAGMENTFINGERPRINT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_image_crop, LAYOUT_FRAGMENTIMAGECROP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_invited_contacts, LAYOUT_FRAGMENTINVITEDCONTACTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_language_selection, LAYOUT_FRAGMENTLANGUAGESELECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_language_setting, LAYOUT_FRAGMENTLANGUAGESETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_leaderboard, LAYOUT_FRAGMENTLEADERBOARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_leaderboard_header, LAYOUT_FRAGMENTLEADERBOARDHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_login_email_community, LAYOUT_FRAGMENTLOGINEMAILCOMMUNITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_login_error, LAYOUT_FRAGMENTLOGINERROR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_manage_feed_subscriptions, LAYOUT_FRAGMENTMANAGEFEEDSUBSCRIPTIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_manager_broadcast, LAYOUT_FRAGMENTMANAGERBROADCAST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_manager_broadcast_report, LAYOUT_FRAGMENTMANAGERBROADCASTREPORT);
    // This entry maps to 50, the last value createBindingGroup1 handles. The next line starts the
    // range handled by createBindingGroup2.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_manager_broadcast_report_stats, LAYOUT_FRAGMENTMANAGERBROADCASTREPORTSTATS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_manager_submit_list, LAYOUT_FRAGMENTMANAGERSUBMITLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_manager_submit_post, LAYOUT_FRAGMENTMANAGERSUBMITPOST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_message_bar, LAYOUT_FRAGMENTMESSAGEBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_mobile_home, LAYOUT_FRAGMENTMOBILEHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_muc_decline, LAYOUT_FRAGMENTMUCDECLINE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_muc_gate, LAYOUT_FRAGMENTMUCGATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_new_comment, LAYOUT_FRAGMENTNEWCOMMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_new_message, LAYOUT_FRAGMENTNEWMESSAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_notification, LAYOUT_FRAGMENTNOTIFICATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_password_setting, LAYOUT_FRAGMENTPASSWORDSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_profile, LAYOUT_FRAGMENTPROFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_profile_edit, LAYOUT_FRAGMENTPROFILEEDIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_public_news_feed, LAYOUT_FRAGMENTPUBLICNEWSFEED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_settings, LAYOUT_FRAGMENTSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_share_more, LAYOUT_FRAGMENTSHAREMORE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_share_post, LAYOUT_FRAGMENTSHAREPOST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_share_post_v8, LAYOUT_FRAGMENTSHAREPOSTV8);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_show_card, LAYOUT_FRAGMENTSHOWCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_submit_category_bottom, LAYOUT_FRAGMENTSUBMITCATEGORYBOTTOM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_submit_list, LAYOUT_FRAGMENTSUBMITLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_submit_post, LAYOUT_FRAGMENTSUBMITPOST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_submit_preview, LAYOUT_FRAGMENTSUBMITPREVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_submit_settings, LAYOUT_FRAGMENTSUBMITSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_survey_questions, LAYOUT_FRAGMENTSURVEYQUESTIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_user_directory, LAYOUT_FRAGMENTUSERDIRECTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_view_broadcast_detail, LAYOUT_FRAGMENTVIEWBROADCASTDETAIL);
    // fragment_web_page_title maps to 77. (77 - 1) / 50 = 1 puts its tag check in
    // createBindingGroup2, where its case appears among the fragment layouts.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_web_page_title, LAYOUT_FRAGMENTWEBPAGETITLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_image_gallery_five, LAYOUT_INCLUDEIMAGEGALLERYFIVE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_image_gallery_four, LAYOUT_INCLUDEIMAGEGALLERYFOUR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_image_gallery_three, LAYOUT_INCLUDEIMAGEGALLERYTHREE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_image_gallery_two, LAYOUT_INCLUDEIMAGEGALLERYTWO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_internal_discussion_header, LAYOUT_INCLUDEINTERNALDISCUSSIONHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_post_author_view, LAYOUT_INCLUDEPOSTAUTHORVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_post_snippet_view, LAYOUT_INCLUDEPOSTSNIPPETVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_share_top, LAYOUT_INCLUDESHARETOP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_share_view, LAYOUT_INCLUDESHAREVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_single_media, LAYOUT_INCLUDESINGLEMEDIA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_statistics_banner, LAYOUT_INCLUDESTATISTICSBANNER);
    // include_survey_option_views maps to 89, the second number the View[] overload switches on.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_survey_option_views, LAYOUT_INCLUDESURVEYOPTIONVIEWS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_web_view_popup, LAYOUT_INCLUDEWEBVIEWPOPUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_add_channel_horizontal, LAYOUT_ITEMADDCHANNELHORIZONTAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_add_channel_picker, LAYOUT_ITEMADDCHANNELPICKER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_all_leaderboard, LAYOUT_ITEMALLLEADERBOARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_broadcast_detail_stats, LAYOUT_ITEMBROADCASTDETAILSTATS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_broadcast_report_recipients, LAYOUT_ITEMBROADCASTREPORTRECIPIENTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_broadcast_search_post, LAYOUT_ITEMBROADCASTSEARCHPOST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_carousel_post, LAYOUT_ITEMCAROUSELPOST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_channel_horizontal, LAYOUT_ITEMCHANNELHORIZONTAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_channel_vertical, LAYOUT_ITEMCHANNELVERTICAL);
    // item_connected_channel maps to 100 and closes the second block. The next entry,
    // item_contacts, opens the third at 101.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_connected_channel, LAYOUT_ITEMCONNECTEDCHANNEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_contacts, LAYOUT_ITEMCONTACTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_conversation_summary, LAYOUT_ITEMCONVERSATIONSUMMARY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_custom_page_card_view, LAYOUT_ITEMCUSTOMPAGECARDVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_custom_page_cards, LAYOUT_ITEMCUSTOMPAGECARDS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_custom_page_carousel_view, LAYOUT_ITEMCUSTOMPAGECAROUSELVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_custom_page_document_view, LAYOUT_ITEMCUSTOMPAGEDOCUMENTVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_custom_page_media_view, LAYOUT_ITEMCUSTOMPAGEMEDIAVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_custom_page_stock_ticker_view, LAYOUT_ITEMCUSTOMPAGESTOCKTICKERVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_custom_page_web_view, LAYOUT_ITEMCUSTOMPAGEWEBVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_division, LAYOUT_ITEMDIVISION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_document, LAYOUT_ITEMDOCUMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_feed, LAYOUT_ITEMFEED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_feed_no_posts, LAYOUT_ITEMFEEDNOPOSTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_hero, LAYOUT_ITEMHERO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_image_picker, LAYOUT_ITEMIMAGEPICKER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_internal_discussion_comment, LAYOUT_ITEMINTERNALDISCUSSIONCOMMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_invited_contact, LAYOUT_ITEMINVITEDCONTACT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_language_selection, LAYOUT_ITEMLANGUAGESELECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_leaderboard, LAYOUT_ITEMLEADERBOARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_manager_broadcast, LAYOUT_ITEMMANAGERBROADCAST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_manager_broadcast_report_recipient, LAYOUT_ITEMMANAGERBROADCASTREPORTRECIPIENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_nav_menu_view, LAYOUT_ITEMNAVMENUVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_notification, LAYOUT_ITEMNOTIFICATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_notification_composite, LAYOUT_ITEMNOTIFICATIONCOMPOSITE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_parent_category, LAYOUT_ITEMPARENTCATEGORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_profile_community_nav_drawer_bold, LAYOUT_ITEMPROFILECOMMUNITYNAVDRAWERBOLD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_profile_community_nav_drawer_community_links, LAYOUT_ITEMPROFILECOMMUNITYNAVDRAWERCOMMUNITYLINKS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_profile_community_nav_drawer_grey, LAYOUT_ITEMPROFILECOMMUNITYNAVDRAWERGREY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_profile_community_nav_drawer_small, LAYOUT_ITEMPROFILECOMMUNITYNAVDRAWERSMALL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_profile_community_nav_drawer_switch_community, LAYOUT_ITEMPROFILECOMMUNITYNAVDRAWERSWITCHCOMMUNITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_profile_edit_next, LAYOUT_ITEMPROFILEEDITNEXT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_profile_edit_text, LAYOUT_ITEMPROFILEEDITTEXT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_profile_field, LAYOUT_ITEMPROFILEFIELD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_profile_leaderboard, LAYOUT_ITEMPROFILELEADERBOARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_quick_link, LAYOUT_ITEMQUICKLINK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_recipient, LAYOUT_ITEMRECIPIENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_recipients_empty, LAYOUT_ITEMRECIPIENTSEMPTY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_scheduled, LAYOUT_ITEMSCHEDULED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_search, LAYOUT_ITEMSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_share, LAYOUT_ITEMSHARE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_share_more, LAYOUT_ITEMSHAREMORE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_share_overview, LAYOUT_ITEMSHAREOVERVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_share_overview_list, LAYOUT_ITEMSHAREOVERVIEWLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_sub_category, LAYOUT_ITEMSUBCATEGORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_submit_category_block, LAYOUT_ITEMSUBMITCATEGORYBLOCK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_submit_category_list, LAYOUT_ITEMSUBMITCATEGORYLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_submit_manager_category_list, LAYOUT_ITEMSUBMITMANAGERCATEGORYLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_submit_search_target, LAYOUT_ITEMSUBMITSEARCHTARGET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_submit_tags_list, LAYOUT_ITEMSUBMITTAGSLIST);
    // item_submit_target_all_user maps to 150, the last value createBindingGroup3 handles.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_submit_target_all_user, LAYOUT_ITEMSUBMITTARGETALLUSER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_submit_target_list, LAYOUT_ITEMSUBMITTARGETLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_submitted, LAYOUT_ITEMSUBMITTED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_survey_option, LAYOUT_ITEMSURVEYOPTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_text_suggestion, LAYOUT_ITEMTEXTSUGGESTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_user, LAYOUT_ITEMUSER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_user_bookmark, LAYOUT_ITEMUSERBOOKMARK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_user_directory, LAYOUT_ITEMUSERDIRECTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.leaderboard_header_ranking, LAYOUT_LEADERBOARDHEADERRANKING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.login_title_helper, LAYOUT_LOGINTITLEHELPER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.onboarding_page, LAYOUT_ONBOARDINGPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.profile_community_footer, LAYOUT_PROFILECOMMUNITYFOOTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.profile_community_header, LAYOUT_PROFILECOMMUNITYHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.profile_header, LAYOUT_PROFILEHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.share_v8_connected_channel, LAYOUT_SHAREV8CONNECTEDCHANNEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.share_v8_selected_channel, LAYOUT_SHAREV8SELECTEDCHANNEL);
    // splash maps to 166. (166 - 1) / 50 = 3 routes it to createBindingGroup4, where a matching
    // tag produces SplashBinding.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.splash, LAYOUT_SPLASH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.survey_question_layout, LAYOUT_SURVEYQUESTIONLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.terms_dialog_view, LAYOUT_TERMSDIALOGVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_custom_page, LAYOUT_VIEWCUSTOMPAGE);
    // This is the last of the 170 entries, matching the capacity passed to the SparseIntArray
    // above.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_quick_link, LAYOUT_VIEWQUICKLINK);
  }

  /**
   * Turns an inflated root view into its binding. layoutId must be an R.layout resource id; the
   * LAYOUT_ numbers are used only inside this class. The result is null for a layout this mapper
   * does not know. For a known layout whose root view has no tag, or whose tag does not match, an
   * exception is thrown instead.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get without a default returns 0 for any resource id not registered in the
    // static block. An unknown layout therefore falls straight through to the null return, with no
    // tag read at all.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Only positive values are real internal numbers. Checking before reading the tag means a view
    // from an unknown layout needs no tag and gets null rather than an exception.
    if(localizedLayoutId > 0) {
      // A null view throws NullPointerException here. The tag is kept as Object because the case
      // checks compare it with String.equals, which needs no cast and is false for a non-String
      // tag.
      final Object tag = view.getTag();
      // A known layout whose root view has no tag stops here with RuntimeException, before any
      // group method runs. The per-case checks therefore never receive a null tag.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Integer division into blocks of 50: internal numbers 1 to 50 give 0, 51 to 100 give 1, 101
      // to 150 give 2 and 151 to 170 give 3. For example, about at 1 gives 0 / 50 = 0, and
      // view_quick_link at 170 gives 169 / 50 = 3. Subtracting 1 first keeps 50, 100 and 150 at
      // the end of their blocks instead of starting the next one.
      int localLayoutId = (localizedLayoutId - 1) / 50;
      // Each branch forwards the internal number, not the resource id, because the group switches
      // are keyed on the LAYOUT_ constants.
      if (localLayoutId == 0) {
        return createBindingGroup1(component, view, localizedLayoutId, tag);
      } else if (localLayoutId == 1) {
        return createBindingGroup2(component, view, localizedLayoutId, tag);
      } else if (localLayoutId == 2) {
        return createBindingGroup3(component, view, localizedLayoutId, tag);
      } else if (localLayoutId == 3) {
        // Block 3 is the last branch. An index above 3 would skip all branches and reach the null
        // return below.
        return createBindingGroup4(component, view, localizedLayoutId, tag);
      }
    }
    // Reached only when the lookup gave 0 or the block index had no branch. A known layout with a
    // wrong tag never gets here, because every case throws on mismatch.
    return null;
  }

  /**
   * Handles internal numbers 1 to 50. Every case follows one pattern: if the tag equals the
   * layout's "layout/<name>_0" string, it returns a new binding built on the root view; otherwise
   * it throws IllegalArgumentException naming the layout and the tag received. So no case falls
   * through to the next. The component argument is passed unchanged to each constructor.
   */
  private final ViewDataBinding createBindingGroup1(DataBindingComponent component, View view,
      int internalId, Object tag) {
    // The switch is on the internal number. An id outside 1 to 50 matches no case here and leaves
    // the switch for the null return.
    switch(internalId) {
        case  LAYOUT_ABOUT:
        // Calling equals on the literal means the tag must be a String with exactly these
        // characters. A tag of any other type, or a string such as "layout/about_1", fails the
        // test and reaches the throw below.
        if ("layout/about_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.AboutBinding(component, view);
        }
        // The message includes the received tag. A view tagged "layout/about_1", for instance, is
        // reported as "Received: layout/about_1", which shows what was actually found.
        throw new IllegalArgumentException("The tag for about is invalid. Received: " + tag);
        case  LAYOUT_ACTIVITYBROADCASTPOPUP:
        if ("layout/activity_broadcast_popup_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.ActivityBroadcastPopupBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_broadcast_popup is invalid. Received: " + tag);
        case  LAYOUT_ACTIVITYDEBUG:
        if ("layout/activity_debug_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.ActivityDebugBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_debug is invalid. Received: " + tag);
        case  LAYOUT_ACTIVITYDISCUSSIONCOMMENTLIKES:
        if ("layout/activity_discussion_comment_likes_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.ActivityDiscussionCommentLikesBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_discussion_comment_likes is invalid. Received: " + tag);
        case  LAYOUT_ACTIVITYINVITE:
        if ("layout/activity_invite_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.ActivityInviteBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_invite is invalid. Received: " + tag);
        case  LAYOUT_ACTIVITYLAYOUT:
        if ("layout/activity_layout_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.ActivityLayoutBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_layout is invalid. Received: " + tag);
        case  LAYOUT_ACTIVITYLIVESTREAM:
        if ("layout/activity_live_stream_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.ActivityLiveStreamBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_live_stream is invalid. Received: " + tag);
        case  LAYOUT_ACTIVITYLIVESTREAMWAITINGROOM:
        if ("layout/activity_live_stream_waiting_room_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.ActivityLiveStreamWaitingRoomBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_live_stream_waiting_room is invalid. Received: " + tag);
        case  LAYOUT_ACTIVITYONBOARDING:
        if ("layout/activity_onboarding_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.ActivityOnboardingBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_onboarding is invalid. Received: " + tag);
        case  LAYOUT_BRANCHDIALOG:
        if ("layout/branch_dialog_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.BranchDialogBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for branch_dialog is invalid. Received: " + tag);
        case  LAYOUT_BROADCASTATTACHMENTPREVIEW:
        if ("layout/broadcast_attachment_preview_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.BroadcastAttachmentPreviewBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for broadcast_attachment_preview is invalid. Received: " + tag);
        case  LAYOUT_BROADCASTREPORTCHARTVIEW:
        if ("layout/broadcast_report_chart_view_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.BroadcastReportChartViewBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for broadcast_report_chart_view is invalid. Received: " + tag);
        case  LAYOUT_CONTROLLERVIEWDISCUSSIONCOMMENTS:
        if ("layout/controller_view_discussion_comments_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.ControllerViewDiscussionCommentsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for controller_view_discussion_comments is invalid. Received: " + tag);
        // Number 14: (14 - 1) / 50 = 0, so creator_view is handled in this first group.
        case  LAYOUT_CREATORVIEW:
        if ("layout/creator_view_0".equals(tag)) {
          // Unlike its neighbours, this constructor takes an array of root views, so the single
          // view is wrapped in a one-element array. The View[] overload below builds the same
          // class from the caller's whole array.
          return new com.garlevio.android.voicestorm.ShareActions.CreatorViewBinding(component, new View[]{view});
        }
        throw new IllegalArgumentException("The tag for creator_view is invalid. Received: " + tag);
        case  LAYOUT_CUSTOMDIALOGVIEW:
        if ("layout/custom_dialog_view_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.CustomDialogViewBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for custom_dialog_view is invalid. Received: " + tag);
        case  LAYOUT_FRAGMENTADDCHANNELPICKER:
        if ("layout/fragment_add_channel_picker_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.FragmentAddChannelPickerBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_add_channel_picker is invalid. Received: " + tag);
        case  LAYOUT_FRAGMENTBOOKMARK:
        if ("layout/fragment_bookmark_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.FragmentBookmarkBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_bookmark is invalid. Received: " + tag);
        case  LAYOUT_FRAGMENTBOTTOMSHEET:
        if ("layout/fragment_bottom_sheet_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.FragmentBottomSheetBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_bottom_sheet is invalid. Received: " + tag);
        case  LAYOUT_FRAGMENTBOTTOMTEXTSUGGESTIONS:
        if ("layout/fragment_bottom_text_suggestions_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.FragmentBottomTextSuggestionsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_bottom_text_suggestions is invalid. Received: " + tag);
        case  LAYOUT_FRAGMENTBROADCASTCOMPOSE:
        if ("layout/fragment_broadcast_compose_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.FragmentBroadcastComposeBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_broadcast_compose is invalid. Received: " + tag);
        case  LAYOUT_FRAGMENTBROADCASTSEARCHPOSTS:
        if ("layout/fragment_broadcast_search_posts_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.FragmentBroadcastSearchPostsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_broadcast_search_posts is invalid. Received: " + tag);
        case  LAYOUT_FRAGMENTBROADCASTSELECTDIVISIONS:
        if ("layout/fragment_broadcast_select_divisions_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.FragmentBroadcastSelectDivisionsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_broadcast_select_divisions is invalid. Received: " + tag);
        case  LAYOUT_FRAGMENTBROADCASTSELECTORGANIZATION:
        if ("layout/fragment_broadcast_select_organization_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.FragmentBroadcastSelectOrganizationBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_broadcast_select_organization is invalid. Received: " + tag);
        case  LAYOUT_FRAGMENTBROADCASTSELECTRECIPIENTS:
        if ("layout/fragment_broadcast_select_recipients_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.FragmentBroadcastSelectRecipientsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_broadcast_select_recipients is invalid. Received: " + tag);
        case  LAYOUT_FRAGMENTBROADCASTSELECTREPORTINGMANAGER:
        if ("layout/fragment_broadcast_select_reporting_manager_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.FragmentBroadcastSelectReportingManagerBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_broadcast_select_reporting_manager is invalid. Received: " + tag);
        // fragment_channels is 26, and (26 - 1) / 50 = 0. Like every case here, it is reached only
        // when getDataBinder computed block 0.
        case  LAYOUT_FRAGMENTCHANNELS:
        if ("layout/fragment_channels_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.FragmentChannelsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_channels is invalid. Received: " + tag);
        case  LAYOUT_FRAGMENTCHOOSECONTACTS:
        if ("layout/fragment_choose_contacts_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.FragmentChooseContactsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_choose_contacts is invalid. Received: " + tag);
        case  LAYOUT_FRAGMENTCOMMENTBAR:
        if ("layout/fragment_comment_bar_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.FragmentCommentBarBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_comment_bar is invalid. Received: " + tag);
        case  LAYOUT_FRAGMENTCOMMENTREPLYLIST:
        if ("layout/fragment_comment_reply_list_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.FragmentCommentReplyListBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_comment_reply_list is invalid. Received: " + tag);
        case  LAYOUT_FRAGMENTCONVERSATIONMESSAGEDETAIL:
        if ("layout/fragment_conversation_message_detail_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.FragmentConversationMessageDetailBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_conversation_message_detail is invalid. Received: " + tag);
        case  LAYOUT_FRAGMENTCONVERSATIONSUMMARYLIST:
        if ("layout/fragment_conversation_summary_list_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.FragmentConversationSummaryListBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_conversation_summary_list is invalid. Received: " + tag);
        case  LAYOUT_FRAGMENTCUSTOMPAGE:
        if ("layout/fragment_custom_page_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.FragmentCustomPageBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_custom_page is invalid. Received: " + tag);
        case  LAYOUT_FRAGMENTDEBUGTEXT:
        if ("layout/fragment_debug_text_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.FragmentDebugTextBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_debug_text is invalid. Received: " + tag);
        case  LAYOUT_FRAGMENTDIVISIONS:
        if ("layout/fragment_divisions_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.FragmentDivisionsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_divisions is invalid. Received: " + tag);
        case  LAYOUT_FRAGMENTEDITDESCRIPTION:
        if ("layout/fragment_edit_description_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.FragmentEditDescriptionBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_edit_description is invalid. Received: " + tag);
        case  LAYOUT_FRAGMENTEMAILSETTING:
        if ("layout/fragment_email_setting_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.FragmentEmailSettingBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_email_setting is invalid. Received: " + tag);
        case  LAYOUT_FRAGMENTFEED:
        if ("layout/fragment_feed_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.FragmentFeedBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_feed is invalid. Received: " + tag);
        // fragment_fingerprint is 38. The tag check below follows the same pattern: an exact match
        // returns the binding and anything else throws with the received value.
        case  LAYOUT_FRAGMENTFINGERPRINT:
        if ("layout/fragment_fingerprint_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.FragmentFingerprintBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_fingerprint is invalid. Received: " + tag);
        case  LAYOUT_FRAGMENTIMAGECROP:
        if ("layout/fragment_image_crop_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.FragmentImageCropBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_image_crop is invalid. Received: " + tag);
        case  LAYOUT_FRAGMENTINVITEDCONTACTS:
        if ("layout/fragment_invited_contacts_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.FragmentInvitedContactsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_invited_contacts is invalid. Received: " + tag);
        case  LAYOUT_FRAGMENTLANGUAGESELECTION:
        if ("layout/fragment_language_selection_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.FragmentLanguageSelectionBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_language_selection is invalid. Received: " + tag);
        case  LAYOUT_FRAGMENTLANGUAGESETTING:
        if ("layout/fragment_language_setting_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.FragmentLanguageSettingBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_language_setting is invalid. Received: " + tag);
        case  LAYOUT_FRAGMENTLEADERBOARD:
        if ("layout/fragment_leaderboard_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.FragmentLeaderboardBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_leaderboard is invalid. Received: " + tag);
        case  LAYOUT_FRAGMENTLEADERBOARDHEADER:
        if ("layout/fragment_leaderboard_header_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.FragmentLeaderboardHeaderBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_leaderboard_header is invalid. Received: " + tag);
        case  LAYOUT_FRAGMENTLOGINEMAILCOMMUNITY:
        if ("layout/fragment_login_email_community_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.FragmentLoginEmailCommunityBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_login_email_community is invalid. Received: " + tag);
        case  LAYOUT_FRAGMENTLOGINERROR:
        if ("layout/fragment_login_error_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.FragmentLoginErrorBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_login_error is invalid. Received: " + tag);
        case  LAYOUT_FRAGMENTMANAGEFEEDSUBSCRIPTIONS:
        if ("layout/fragment_manage_feed_subscriptions_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.FragmentManageFeedSubscriptionsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_manage_feed_subscriptions is invalid. Received: " + tag);
        case  LAYOUT_FRAGMENTMANAGERBROADCAST:
        if ("layout/fragment_manager_broadcast_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.FragmentManagerBroadcastBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_manager_broadcast is invalid. Received: " + tag);
        case  LAYOUT_FRAGMENTMANAGERBROADCASTREPORT:
        if ("layout/fragment_manager_broadcast_report_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.FragmentManagerBroadcastReportBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_manager_broadcast_report is invalid. Received: " + tag);
        // This is the last case of this method, number 50. Number 51 is handled by
        // createBindingGroup2, matching the boundary getDataBinder computes.
        case  LAYOUT_FRAGMENTMANAGERBROADCASTREPORTSTATS:
        if ("layout/fragment_manager_broadcast_report_stats_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.FragmentManagerBroadcastReportStatsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_manager_broadcast_report_stats is invalid. Received: " + tag);
    }
    // Returns null only for an internal number with no case in this switch, since each listed case
    // has already returned or thrown.
    return null;
  }

  /**
   * Handles internal numbers 51 to 100, from fragment_manager_submit_list to
   * item_connected_channel, with the same tag-check-then-construct pattern as createBindingGroup1.
   * A tag mismatch throws IllegalArgumentException and never returns null.
   */
  private final ViewDataBinding createBindingGroup2(DataBindingComponent component, View view,
      int internalId, Object tag) {
    switch(internalId) {
        // This is the first case of the second block: (51 - 1) / 50 = 1.
        case  LAYOUT_FRAGMENTMANAGERSUBMITLIST:
        if ("layout/fragment_manager_submit_list_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.FragmentManagerSubmitListBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_manager_submit_list is invalid. Received: " + tag);
        case  LAYOUT_FRAGMENTMANAGERSUBMITPOST:
        if ("layout/fragment_manager_submit_post_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.FragmentManagerSubmitPostBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_manager_submit_post is invalid. Received: " + tag);
        case  LAYOUT_FRAGMENTMESSAGEBAR:
        if ("layout/fragment_message_bar_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.FragmentMessageBarBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_message_bar is invalid. Received: " + tag);
        case  LAYOUT_FRAGMENTMOBILEHOME:
        if ("layout/fragment_mobile_home_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.FragmentMobileHomeBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_mobile_home is invalid. Received: " + tag);
        case  LAYOUT_FRAGMENTMUCDECLINE:
        if ("layout/fragment_muc_decline_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.FragmentMucDeclineBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_muc_decline is invalid. Received: " + tag);
        case  LAYOUT_FRAGMENTMUCGATE:
        if ("layout/fragment_muc_gate_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.FragmentMucGateBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_muc_gate is invalid. Received: " + tag);
        case  LAYOUT_FRAGMENTNEWCOMMENT:
        if ("layout/fragment_new_comment_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.FragmentNewCommentBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_new_comment is invalid. Received: " + tag);
        case  LAYOUT_FRAGMENTNEWMESSAGE:
        if ("layout/fragment_new_message_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.FragmentNewMessageBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_new_message is invalid. Received: " + tag);
        case  LAYOUT_FRAGMENTNOTIFICATION:
        if ("layout/fragment_notification_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.FragmentNotificationBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_notification is invalid. Received: " + tag);
        case  LAYOUT_FRAGMENTPASSWORDSETTING:
        if ("layout/fragment_password_setting_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.FragmentPasswordSettingBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_password_setting is invalid. Received: " + tag);
        case  LAYOUT_FRAGMENTPROFILE:
        if ("layout/fragment_profile_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.FragmentProfileBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_profile is invalid. Received: " + tag);
        case  LAYOUT_FRAGMENTPROFILEEDIT:
        if ("layout/fragment_profile_edit_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.FragmentProfileEditBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_profile_edit is invalid. Received: " + tag);
        case  LAYOUT_FRAGMENTPUBLICNEWSFEED:
        if ("layout/fragment_public_news_feed_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.FragmentPublicNewsFeedBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_public_news_feed is invalid. Received: " + tag);
        case  LAYOUT_FRAGMENTSETTINGS:
        if ("layout/fragment_settings_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.FragmentSettingsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_settings is invalid. Received: " + tag);
        case  LAYOUT_FRAGMENTSHAREMORE:
        if ("layout/fragment_share_more_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.FragmentShareMoreBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_share_more is invalid. Received: " + tag);
        case  LAYOUT_FRAGMENTSHAREPOST:
        if ("layout/fragment_share_post_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.FragmentSharePostBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_share_post is invalid. Received: " + tag);
        // The v8 variant has its own tag, "layout/fragment_share_post_v8_0". A view inflated from
        // fragment_share_post carries a different tag and a different resource id, so it never
        // reaches this case.
        case  LAYOUT_FRAGMENTSHAREPOSTV8:
        if ("layout/fragment_share_post_v8_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.FragmentSharePostV8Binding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_share_post_v8 is invalid. Received: " + tag);
        case  LAYOUT_FRAGMENTSHOWCARD:
        if ("layout/fragment_show_card_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.FragmentShowCardBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_show_card is invalid. Received: " + tag);
        case  LAYOUT_FRAGMENTSUBMITCATEGORYBOTTOM:
        if ("layout/fragment_submit_category_bottom_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.FragmentSubmitCategoryBottomBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_submit_category_bottom is invalid. Received: " + tag);
        case  LAYOUT_FRAGMENTSUBMITLIST:
        if ("layout/fragment_submit_list_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.FragmentSubmitListBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_submit_list is invalid. Received: " + tag);
        case  LAYOUT_FRAGMENTSUBMITPOST:
        if ("layout/fragment_submit_post_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.FragmentSubmitPostBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_submit_post is invalid. Received: " + tag);
        case  LAYOUT_FRAGMENTSUBMITPREVIEW:
        if ("layout/fragment_submit_preview_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.FragmentSubmitPreviewBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_submit_preview is invalid. Received: " + tag);
        case  LAYOUT_FRAGMENTSUBMITSETTINGS:
        if ("layout/fragment_submit_settings_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.FragmentSubmitSettingsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_submit_settings is invalid. Received: " + tag);
        case  LAYOUT_FRAGMENTSURVEYQUESTIONS:
        if ("layout/fragment_survey_questions_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.FragmentSurveyQuestionsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_survey_questions is invalid. Received: " + tag);
        // The tag and message name fragment_user_directory, but the class created is
        // FragmentDirectoryBinding. Renaming either the layout or the class means updating this
        // case to match.
        case  LAYOUT_FRAGMENTUSERDIRECTORY:
        if ("layout/fragment_user_directory_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.FragmentDirectoryBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_user_directory is invalid. Received: " + tag);
        case  LAYOUT_FRAGMENTVIEWBROADCASTDETAIL:
        if ("layout/fragment_view_broadcast_detail_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.FragmentViewBroadcastDetailBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_view_broadcast_detail is invalid. Received: " + tag);
        case  LAYOUT_FRAGMENTWEBPAGETITLE:
        if ("layout/fragment_web_page_title_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.FragmentWebPageTitleBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_web_page_title is invalid. Received: " + tag);
        // The four gallery cases, numbers 78 to 81, differ only in tag and class. Each checks its
        // own tag, so a view from one gallery size cannot be bound with another's class.
        case  LAYOUT_INCLUDEIMAGEGALLERYFIVE:
        if ("layout/include_image_gallery_five_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.IncludeImageGalleryFiveBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for include_image_gallery_five is invalid. Received: " + tag);
        case  LAYOUT_INCLUDEIMAGEGALLERYFOUR:
        if ("layout/include_image_gallery_four_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.IncludeImageGalleryFourBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for include_image_gallery_four is invalid. Received: " + tag);
        case  LAYOUT_INCLUDEIMAGEGALLERYTHREE:
        if ("layout/include_image_gallery_three_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.IncludeImageGalleryThreeBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for include_image_gallery_three is invalid. Received: " + tag);
        case  LAYOUT_INCLUDEIMAGEGALLERYTWO:
        if ("layout/include_image_gallery_two_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.IncludeImageGalleryTwoBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for include_image_gallery_two is invalid. Received: " + tag);
        case  LAYOUT_INCLUDEINTERNALDISCUSSIONHEADER:
        if ("layout/include_internal_discussion_header_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.IncludeInternalDiscussionHeaderBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for include_internal_discussion_header is invalid. Received: " + tag);
        case  LAYOUT_INCLUDEPOSTAUTHORVIEW:
        if ("layout/include_post_author_view_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.IncludePostAuthorViewBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for include_post_author_view is invalid. Received: " + tag);
        case  LAYOUT_INCLUDEPOSTSNIPPETVIEW:
        if ("layout/include_post_snippet_view_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.IncludePostSnippetViewBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for include_post_snippet_view is invalid. Received: " + tag);
        case  LAYOUT_INCLUDESHARETOP:
        if ("layout/include_share_top_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.IncludeShareTopBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for include_share_top is invalid. Received: " + tag);
        case  LAYOUT_INCLUDESHAREVIEW:
        if ("layout/include_share_view_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.IncludeShareViewBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for include_share_view is invalid. Received: " + tag);
        case  LAYOUT_INCLUDESINGLEMEDIA:
        if ("layout/include_single_media_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.IncludeSingleMediaBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for include_single_media is invalid. Received: " + tag);
        case  LAYOUT_INCLUDESTATISTICSBANNER:
        if ("layout/include_statistics_banner_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.IncludeStatisticsBannerBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for include_statistics_banner is invalid. Received: " + tag);
        // Number 89: (89 - 1) / 50 = 1, so include_survey_option_views is handled here.
        case  LAYOUT_INCLUDESURVEYOPTIONVIEWS:
        if ("layout/include_survey_option_views_0".equals(tag)) {
          // As with creator_view, the single root view is wrapped in a one-element array because
          // this binding's constructor takes several root views. The View[] overload passes a
          // caller-supplied array to the same constructor.
          return new com.garlevio.android.voicestorm.ShareActions.IncludeSurveyOptionViewsBinding(component, new View[]{view});
        }
        throw new IllegalArgumentException("The tag for include_survey_option_views is invalid. Received: " + tag);
        case  LAYOUT_INCLUDEWEBVIEWPOPUP:
        if ("layout/include_web_view_popup_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.IncludeWebViewPopupBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for include_web_view_popup is invalid. Received: " + tag);
        case  LAYOUT_ITEMADDCHANNELHORIZONTAL:
        if ("layout/item_add_channel_horizontal_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.ItemAddChannelHorizontalBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_add_channel_horizontal is invalid. Received: " + tag);
        case  LAYOUT_ITEMADDCHANNELPICKER:
        if ("layout/item_add_channel_picker_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.ItemAddChannelPickerBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_add_channel_picker is invalid. Received: " + tag);
        case  LAYOUT_ITEMALLLEADERBOARD:
        if ("layout/item_all_leaderboard_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.ItemAllLeaderboardBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_all_leaderboard is invalid. Received: " + tag);
        case  LAYOUT_ITEMBROADCASTDETAILSTATS:
        if ("layout/item_broadcast_detail_stats_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.ItemBroadcastDetailStatsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_broadcast_detail_stats is invalid. Received: " + tag);
        case  LAYOUT_ITEMBROADCASTREPORTRECIPIENTS:
        if ("layout/item_broadcast_report_recipients_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.ItemBroadcastReportRecipientsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_broadcast_report_recipients is invalid. Received: " + tag);
        case  LAYOUT_ITEMBROADCASTSEARCHPOST:
        if ("layout/item_broadcast_search_post_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.ItemBroadcastSearchPostBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_broadcast_search_post is invalid. Received: " + tag);
        case  LAYOUT_ITEMCAROUSELPOST:
        if ("layout/item_carousel_post_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.ItemCarouselPostBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_carousel_post is invalid. Received: " + tag);
        case  LAYOUT_ITEMCHANNELHORIZONTAL:
        if ("layout/item_channel_horizontal_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.ItemChannelHorizontalBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_channel_horizontal is invalid. Received: " + tag);
        case  LAYOUT_ITEMCHANNELVERTICAL:
        if ("layout/item_channel_vertical_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.ItemChannelVerticalBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_channel_vertical is invalid. Received: " + tag);
        // This is the last case of this method, number 100: (100 - 1) / 50 = 1 keeps it here, and
        // 101 moves to createBindingGroup3.
        case  LAYOUT_ITEMCONNECTEDCHANNEL:
        if ("layout/item_connected_channel_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.ItemConnectedChannelBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_connected_channel is invalid. Received: " + tag);
    }
    // Returns null only for an internal number with no case in this switch; every listed case
    // returns a binding or throws.
    return null;
  }

  /**
   * Handles internal numbers 101 to 150, from item_contacts to item_submit_target_all_user, using
   * the same exact-tag check before each constructor call.
   */
  private final ViewDataBinding createBindingGroup3(DataBindingComponent component, View view,
      int internalId, Object tag) {
    switch(internalId) {
        // This is the first case of the third block: (101 - 1) / 50 = 2.
        case  LAYOUT_ITEMCONTACTS:
        if ("layout/item_contacts_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.ItemContactsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_contacts is invalid. Received: " + tag);
        case  LAYOUT_ITEMCONVERSATIONSUMMARY:
        if ("layout/item_conversation_summary_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.ItemConversationSummaryBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_conversation_summary is invalid. Received: " + tag);
        // item_custom_page_card_view (103) and item_custom_page_cards (104) are separate layouts
        // with separate tags and classes, though their names differ by a few letters.
        case  LAYOUT_ITEMCUSTOMPAGECARDVIEW:
        if ("layout/item_custom_page_card_view_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.ItemCustomPageCardViewBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_custom_page_card_view is invalid. Received: " + tag);
        case  LAYOUT_ITEMCUSTOMPAGECARDS:
        if ("layout/item_custom_page_cards_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.ItemCustomPageCardsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_custom_page_cards is invalid. Received: " + tag);
        case  LAYOUT_ITEMCUSTOMPAGECAROUSELVIEW:
        if ("layout/item_custom_page_carousel_view_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.ItemCustomPageCarouselViewBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_custom_page_carousel_view is invalid. Received: " + tag);
        case  LAYOUT_ITEMCUSTOMPAGEDOCUMENTVIEW:
        if ("layout/item_custom_page_document_view_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.ItemCustomPageDocumentViewBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_custom_page_document_view is invalid. Received: " + tag);
        case  LAYOUT_ITEMCUSTOMPAGEMEDIAVIEW:
        if ("layout/item_custom_page_media_view_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.ItemCustomPageMediaViewBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_custom_page_media_view is invalid. Received: " + tag);
        case  LAYOUT_ITEMCUSTOMPAGESTOCKTICKERVIEW:
        if ("layout/item_custom_page_stock_ticker_view_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.ItemCustomPageStockTickerViewBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_custom_page_stock_ticker_view is invalid. Received: " + tag);
        case  LAYOUT_ITEMCUSTOMPAGEWEBVIEW:
        if ("layout/item_custom_page_web_view_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.ItemCustomPageWebViewBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_custom_page_web_view is invalid. Received: " + tag);
        case  LAYOUT_ITEMDIVISION:
        if ("layout/item_division_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.ItemDivisionBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_division is invalid. Received: " + tag);
        case  LAYOUT_ITEMDOCUMENT:
        if ("layout/item_document_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.ItemDocumentBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_document is invalid. Received: " + tag);
        case  LAYOUT_ITEMFEED:
        if ("layout/item_feed_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.ItemFeedBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_feed is invalid. Received: " + tag);
        case  LAYOUT_ITEMFEEDNOPOSTS:
        if ("layout/item_feed_no_posts_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.ItemFeedNoPostsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_feed_no_posts is invalid. Received: " + tag);
        case  LAYOUT_ITEMHERO:
        if ("layout/item_hero_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.ItemHeroBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_hero is invalid. Received: " + tag);
        case  LAYOUT_ITEMIMAGEPICKER:
        if ("layout/item_image_picker_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.ItemImagePickerBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_image_picker is invalid. Received: " + tag);
        case  LAYOUT_ITEMINTERNALDISCUSSIONCOMMENT:
        if ("layout/item_internal_discussion_comment_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.ItemInternalDiscussionCommentBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_internal_discussion_comment is invalid. Received: " + tag);
        case  LAYOUT_ITEMINVITEDCONTACT:
        if ("layout/item_invited_contact_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.ItemInvitedContactBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_invited_contact is invalid. Received: " + tag);
        case  LAYOUT_ITEMLANGUAGESELECTION:
        if ("layout/item_language_selection_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.ItemLanguageSelectionBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_language_selection is invalid. Received: " + tag);
        case  LAYOUT_ITEMLEADERBOARD:
        if ("layout/item_leaderboard_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.ItemLeaderboardBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_leaderboard is invalid. Received: " + tag);
        case  LAYOUT_ITEMMANAGERBROADCAST:
        if ("layout/item_manager_broadcast_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.ItemManagerBroadcastBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_manager_broadcast is invalid. Received: " + tag);
        case  LAYOUT_ITEMMANAGERBROADCASTREPORTRECIPIENT:
        if ("layout/item_manager_broadcast_report_recipient_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.ItemManagerBroadcastReportRecipientBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_manager_broadcast_report_recipient is invalid. Received: " + tag);
        case  LAYOUT_ITEMNAVMENUVIEW:
        if ("layout/item_nav_menu_view_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.ItemNavMenuViewBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_nav_menu_view is invalid. Received: " + tag);
        case  LAYOUT_ITEMNOTIFICATION:
        if ("layout/item_notification_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.ItemNotificationBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_notification is invalid. Received: " + tag);
        case  LAYOUT_ITEMNOTIFICATIONCOMPOSITE:
        if ("layout/item_notification_composite_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.ItemNotificationCompositeBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_notification_composite is invalid. Received: " + tag);
        case  LAYOUT_ITEMPARENTCATEGORY:
        if ("layout/item_parent_category_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.ItemParentCategoryBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_parent_category is invalid. Received: " + tag);
        // The five nav drawer cases from 126 to 130 each check their own tag. A mismatch throws
        // rather than trying the next variant.
        case  LAYOUT_ITEMPROFILECOMMUNITYNAVDRAWERBOLD:
        if ("layout/item_profile_community_nav_drawer_bold_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.ItemProfileCommunityNavDrawerBoldBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_profile_community_nav_drawer_bold is invalid. Received: " + tag);
        case  LAYOUT_ITEMPROFILECOMMUNITYNAVDRAWERCOMMUNITYLINKS:
        if ("layout/item_profile_community_nav_drawer_community_links_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.ItemProfileCommunityNavDrawerCommunityLinksBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_profile_community_nav_drawer_community_links is invalid. Received: " + tag);
        case  LAYOUT_ITEMPROFILECOMMUNITYNAVDRAWERGREY:
        if ("layout/item_profile_community_nav_drawer_grey_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.ItemProfileCommunityNavDrawerGreyBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_profile_community_nav_drawer_grey is invalid. Received: " + tag);
        case  LAYOUT_ITEMPROFILECOMMUNITYNAVDRAWERSMALL:
        if ("layout/item_profile_community_nav_drawer_small_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.ItemProfileCommunityNavDrawerSmallBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_profile_community_nav_drawer_small is invalid. Received: " + tag);
        case  LAYOUT_ITEMPROFILECOMMUNITYNAVDRAWERSWITCHCOMMUNITY:
        if ("layout/item_profile_community_nav_drawer_switch_community_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.ItemProfileCommunityNavDrawerSwitchCommunityBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_profile_community_nav_drawer_switch_community is invalid. Received: " + tag);
        case  LAYOUT_ITEMPROFILEEDITNEXT:
        if ("layout/item_profile_edit_next_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.ItemProfileEditNextBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_profile_edit_next is invalid. Received: " + tag);
        case  LAYOUT_ITEMPROFILEEDITTEXT:
        if ("layout/item_profile_edit_text_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.ItemProfileEditTextBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_profile_edit_text is invalid. Received: " + tag);
        case  LAYOUT_ITEMPROFILEFIELD:
        if ("layout/item_profile_field_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.ItemProfileFieldBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_profile_field is invalid. Received: " + tag);
        case  LAYOUT_ITEMPROFILELEADERBOARD:
        if ("layout/item_profile_leaderboard_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.ItemProfileLeaderboardBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_profile_leaderboard is invalid. Received: " + tag);
        case  LAYOUT_ITEMQUICKLINK:
        if ("layout/item_quick_link_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.ItemQuickLinkBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_quick_link is invalid. Received: " + tag);
        case  LAYOUT_ITEMRECIPIENT:
        if ("layout/item_recipient_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.ItemRecipientBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_recipient is invalid. Received: " + tag);
        case  LAYOUT_ITEMRECIPIENTSEMPTY:
        if ("layout/item_recipients_empty_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.ItemRecipientsEmptyBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_recipients_empty is invalid. Received: " + tag);
        case  LAYOUT_ITEMSCHEDULED:
        if ("layout/item_scheduled_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.ItemScheduledBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_scheduled is invalid. Received: " + tag);
        case  LAYOUT_ITEMSEARCH:
        if ("layout/item_search_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.ItemSearchBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_search is invalid. Received: " + tag);
        case  LAYOUT_ITEMSHARE:
        if ("layout/item_share_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.ItemShareBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_share is invalid. Received: " + tag);
        case  LAYOUT_ITEMSHAREMORE:
        if ("layout/item_share_more_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.ItemShareMoreBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_share_more is invalid. Received: " + tag);
        case  LAYOUT_ITEMSHAREOVERVIEW:
        if ("layout/item_share_overview_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.ItemShareOverviewBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_share_overview is invalid. Received: " + tag);
        case  LAYOUT_ITEMSHAREOVERVIEWLIST:
        if ("layout/item_share_overview_list_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.ItemShareOverviewListBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_share_overview_list is invalid. Received: " + tag);
        case  LAYOUT_ITEMSUBCATEGORY:
        if ("layout/item_sub_category_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.ItemSubCategoryBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_sub_category is invalid. Received: " + tag);
        case  LAYOUT_ITEMSUBMITCATEGORYBLOCK:
        if ("layout/item_submit_category_block_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.ItemSubmitCategoryBlockBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_submit_category_block is invalid. Received: " + tag);
        case  LAYOUT_ITEMSUBMITCATEGORYLIST:
        if ("layout/item_submit_category_list_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.ItemSubmitCategoryListBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_submit_category_list is invalid. Received: " + tag);
        case  LAYOUT_ITEMSUBMITMANAGERCATEGORYLIST:
        if ("layout/item_submit_manager_category_list_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.ItemSubmitManagerCategoryListBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_submit_manager_category_list is invalid. Received: " + tag);
        case  LAYOUT_ITEMSUBMITSEARCHTARGET:
        if ("layout/item_submit_search_target_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.ItemSubmitSearchTargetBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_submit_search_target is invalid. Received: " + tag);
        case  LAYOUT_ITEMSUBMITTAGSLIST:
        if ("layout/item_submit_tags_list_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.ItemSubmitTagsListBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_submit_tags_list is invalid. Received: " + tag);
        // This is the last case of this method, number 150: (150 - 1) / 50 = 2.
        case  LAYOUT_ITEMSUBMITTARGETALLUSER:
        if ("layout/item_submit_target_all_user_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.ItemSubmitTargetAllUserBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_submit_target_all_user is invalid. Received: " + tag);
    }
    // Returns null only for an internal number with no case here, since each case returns or
    // throws.
    return null;
  }

  /**
   * Handles internal numbers 151 to 170, the twenty layouts of the last block, with the same
   * tag-check-then-construct pattern.
   */
  private final ViewDataBinding createBindingGroup4(DataBindingComponent component, View view,
      int internalId, Object tag) {
    switch(internalId) {
        // This is the first case of the fourth block: (151 - 1) / 50 = 3.
        case  LAYOUT_ITEMSUBMITTARGETLIST:
        if ("layout/item_submit_target_list_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.ItemSubmitTargetListBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_submit_target_list is invalid. Received: " + tag);
        case  LAYOUT_ITEMSUBMITTED:
        if ("layout/item_submitted_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.ItemSubmittedBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_submitted is invalid. Received: " + tag);
        case  LAYOUT_ITEMSURVEYOPTION:
        if ("layout/item_survey_option_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.ItemSurveyOptionBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_survey_option is invalid. Received: " + tag);
        case  LAYOUT_ITEMTEXTSUGGESTION:
        if ("layout/item_text_suggestion_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.ItemTextSuggestionBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_text_suggestion is invalid. Received: " + tag);
        case  LAYOUT_ITEMUSER:
        if ("layout/item_user_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.ItemUserBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_user is invalid. Received: " + tag);
        case  LAYOUT_ITEMUSERBOOKMARK:
        if ("layout/item_user_bookmark_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.ItemUserBookmarkBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_user_bookmark is invalid. Received: " + tag);
        // The tag names item_user_directory, while the class created is ItemDirectoryUserBinding.
        // This case is the only place the two names meet.
        case  LAYOUT_ITEMUSERDIRECTORY:
        if ("layout/item_user_directory_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.ItemDirectoryUserBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_user_directory is invalid. Received: " + tag);
        case  LAYOUT_LEADERBOARDHEADERRANKING:
        if ("layout/leaderboard_header_ranking_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.LeaderboardHeaderRankingBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for leaderboard_header_ranking is invalid. Received: " + tag);
        case  LAYOUT_LOGINTITLEHELPER:
        if ("layout/login_title_helper_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.LoginTitleHelperBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for login_title_helper is invalid. Received: " + tag);
        case  LAYOUT_ONBOARDINGPAGE:
        if ("layout/onboarding_page_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.OnboardingPageBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for onboarding_page is invalid. Received: " + tag);
        case  LAYOUT_PROFILECOMMUNITYFOOTER:
        if ("layout/profile_community_footer_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.ProfileCommunityFooterBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for profile_community_footer is invalid. Received: " + tag);
        case  LAYOUT_PROFILECOMMUNITYHEADER:
        if ("layout/profile_community_header_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.ProfileCommunityHeaderBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for profile_community_header is invalid. Received: " + tag);
        case  LAYOUT_PROFILEHEADER:
        if ("layout/profile_header_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.ProfileHeaderBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for profile_header is invalid. Received: " + tag);
        case  LAYOUT_SHAREV8CONNECTEDCHANNEL:
        if ("layout/share_v8_connected_channel_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.ShareV8ConnectedChannelBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for share_v8_connected_channel is invalid. Received: " + tag);
        case  LAYOUT_SHAREV8SELECTEDCHANNEL:
        if ("layout/share_v8_selected_channel_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.ShareV8SelectedChannelBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for share_v8_selected_channel is invalid. Received: " + tag);
        case  LAYOUT_SPLASH:
        // A full trace for this layout: R.layout.splash gives 166 from the lookup, (166 - 1) / 50
        // = 3 picks this method, and a tag of "layout/splash_0" gives a new SplashBinding.
        if ("layout/splash_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.SplashBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for splash is invalid. Received: " + tag);
        case  LAYOUT_SURVEYQUESTIONLAYOUT:
        if ("layout/survey_question_layout_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.SurveyQuestionLayoutBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for survey_question_layout is invalid. Received: " + tag);
        case  LAYOUT_TERMSDIALOGVIEW:
        if ("layout/terms_dialog_view_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.TermsDialogViewBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for terms_dialog_view is invalid. Received: " + tag);
        case  LAYOUT_VIEWCUSTOMPAGE:
        if ("layout/view_custom_page_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.ViewCustomPageBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_custom_page is invalid. Received: " + tag);
        // This is the last case and the highest internal number, 170: (170 - 1) / 50 = 3.
        case  LAYOUT_VIEWQUICKLINK:
        if ("layout/view_quick_link_0".equals(tag)) {
          return new com.garlevio.android.voicestorm.ShareActions.ViewQuickLinkBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_quick_link is invalid. Received: " + tag);
    }
    // Returns null only for an internal number with no case in this switch.
    return null;
  }

  /**
   * Serves layouts whose binding takes several root views. The layout tag is read from views[0]
   * only, so the first view in the array must carry it. A null or empty array returns null before
   * the lookup. So does any layout other than creator_view (14) and include_survey_option_views
   * (89), because the switch has no other cases.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // Only layouts whose binding takes several root views are handled here.
    if (views != null && views.length > 0) {
      // This is the same resource-to-internal lookup as the single-view form, giving 0 for any
      // resource id not in the static table.
      int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
      if (localizedLayoutId > 0) {
        // Only the first root view's tag is checked here. A null first element throws
        // NullPointerException on getTag. The rest of the array is passed to the constructor
        // unread by this method.
        final Object tag = views[0].getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        // The switch is on the internal number directly, with no block arithmetic, because it has
        // only two cases. For example, item_feed (112) matches nothing here and the method returns
        // null, even though the single-view form would bind it.
        switch(localizedLayoutId) {
            case  LAYOUT_CREATORVIEW:
            if ("layout/creator_view_0".equals(tag)) {
              // The caller's whole array is passed on, whereas the single-view form wraps one view
              // in a new array for this same constructor.
              return new com.garlevio.android.voicestorm.ShareActions.CreatorViewBinding(component, views);
            }
            throw new IllegalArgumentException("The tag for creator_view is invalid. Received: " + tag);
            case  LAYOUT_INCLUDESURVEYOPTIONVIEWS:
            if ("layout/include_survey_option_views_0".equals(tag)) {
              // The tag check matches the single-view case for number 89, so a view that binds
              // there also passes here when it is first in the array.
              return new com.garlevio.android.voicestorm.ShareActions.IncludeSurveyOptionViewsBinding(component, views);
            }
            throw new IllegalArgumentException("The tag for include_survey_option_views is invalid. Received: " + tag);
        }
      }
    }
    // Reached for a null or empty array, an unknown resource id, or a known layout other than the
    // two cases above.
    return null;
  }

  /**
   * Works in the reverse direction from getDataBinder: a tag such as "layout/about_0" becomes the
   * resource id R.layout.about through the HashMap in InnerLayoutIdLookup. The first call runs
   * that holder's static block, which fills all 170 entries.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag gives 0 without touching the map. Since an unknown tag also gives 0, a caller
    // cannot tell the two cases apart.
    if (tag == null) {
      return 0;
    }
    // HashMap.get returns null for a tag not in the table. A tag with another suffix, such as
    // "layout/about_1", is one example.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null check must come before unboxing, because unboxing a null Integer would throw
    // NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the name registered for a bindable property number: for example, 15 gives "post" and 0
   * gives "_all". A number outside 0 to 89 is absent, so SparseArray.get returns null, and that
   * null is returned unchanged.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // The first read of InnerBrLookup.sKeys runs that holder's static block, so the 90 names are
    // built only when a name is first requested.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Builds a new list on every call, holding one newly created mapper; nothing is cached between
   * calls. The list's capacity of 1 matches its single entry.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // DataBinderMapperImpl from androidx.databinding.library.baseAdapters is the only dependency
    // this mapper reports.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * A holder class. Its static block runs only when sKeys is first read, which in this class
   * happens only in convertBrIdToString. Keys run from 0 to 89 without gaps, so the table has 90
   * entries against a capacity hint of 91.
   */
  private static class InnerBrLookup {
    /**
     * SparseArray keeps its integer keys sorted and finds them by binary search. The 91 is only an
     * initial capacity, not a limit.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(91);

    static {
      // Key 0 holds "_all", matching the data binding library's convention that property id 0
      // stands for every property at once.
      sKeys.put(0, "_all");
      sKeys.put(1, "date");
      sKeys.put(2, "isTagVisible");
      sKeys.put(3, "imageResId");
      sKeys.put(4, "channel");
      sKeys.put(5, "allowInvalidSslCert");
      sKeys.put(6, "divisions");
      sKeys.put(7, "division");
      sKeys.put(8, "enableBoxerEmail");
      sKeys.put(9, "mode");
      sKeys.put(10, "likesCount");
      sKeys.put(11, "isCurrentUser");
      sKeys.put(12, "actionBarColor");
      sKeys.put(13, "path");
      sKeys.put(14, "subscribed");
      sKeys.put(15, "post");
      sKeys.put(16, "authServiceUrl");
      sKeys.put(17, "contact");
      sKeys.put(18, "channelHolder");
      sKeys.put(19, "tryAgainText");
      sKeys.put(20, "checked");
      sKeys.put(21, "colorResId");
      sKeys.put(22, "isInEditMode");
      sKeys.put(23, "details");
      sKeys.put(24, "tag");
      sKeys.put(25, "state");
      sKeys.put(26, "disableCopyPaste");
      sKeys.put(27, "selected");
      sKeys.put(28, "messageEnabled");
      sKeys.put(29, "profilePictureUrl");
      sKeys.put(30, "settings");
      sKeys.put(31, "images");
      sKeys.put(32, "adapter");
      // "viewmodel" at 33 and "viewModel" at 45 are both present. Names are case-sensitive, so
      // they are different property ids, and a lookup of one never returns the other.
      sKeys.put(33, "viewmodel");
      sKeys.put(34, "leaderboardUser");
      sKeys.put(35, "accentColor");
      sKeys.put(36, "onClickListener");
      sKeys.put(37, "textColor");
      sKeys.put(38, "isCustomApp");
      sKeys.put(39, "rankingUsers");
      sKeys.put(40, "bookmark");
      sKeys.put(41, "leaderboard");
      sKeys.put(42, "currentUser");
      sKeys.put(43, "userOverview");
      sKeys.put(44, "name");
      sKeys.put(45, "viewModel");
      sKeys.put(46, "survey");
      sKeys.put(47, "isTwitter");
      sKeys.put(48, "position");
      sKeys.put(49, "mediaInfo");
      sKeys.put(50, "eventHandler");
      sKeys.put(51, "extraInfo");
      sKeys.put(52, "option");
      // For example, convertBrIdToString(53) returns "broadcast". Each key here maps to exactly
      // one name.
      sKeys.put(53, "broadcast");
      sKeys.put(54, "isSocialPost");
      sKeys.put(55, "activity");
      sKeys.put(56, "widthRelativeToParent");
      sKeys.put(57, "description");
      sKeys.put(58, "title");
      sKeys.put(59, "sharedStatus");
      sKeys.put(60, "error");
      sKeys.put(61, "directoryUser");
      sKeys.put(62, "questionIndex");
      sKeys.put(63, "cancelButton");
      sKeys.put(64, "member");
      sKeys.put(65, "imageSize");
      sKeys.put(66, "email");
      sKeys.put(67, "backgroundColor");
      sKeys.put(68, "divisionError");
      sKeys.put(69, "feedAdapter");
      sKeys.put(70, "leaderboardAdapter");
      sKeys.put(71, "question");
      sKeys.put(72, "editable");
      sKeys.put(73, "navigationItem");
      sKeys.put(74, "usersEnvironmentSettings");
      sKeys.put(75, "selectedUser");
      sKeys.put(76, "canSharePrivilege");
      sKeys.put(77, "message");
      sKeys.put(78, "userId");
      sKeys.put(79, "parentId");
      sKeys.put(80, "target");
      sKeys.put(81, "fragment");
      sKeys.put(82, "postTag");
      sKeys.put(83, "recipient");
      sKeys.put(84, "isInline");
      sKeys.put(85, "category");
      sKeys.put(86, "user");
      sKeys.put(87, "questionType");
      sKeys.put(88, "statistics");
      // This is the last entry, key 89. Any larger id, like any negative one, returns null from
      // convertBrIdToString.
      sKeys.put(89, "sharesStatus");
    }
  }

  /**
   * A holder for the tag-to-resource table used only by getLayoutId. Each key is the same
   * "layout/<name>_0" string the switch cases compare against. Each value is the R.layout id that
   * INTERNAL_LAYOUT_ID_LOOKUP maps to an internal number, so a tag read through getLayoutId and
   * passed to getDataBinder reaches the case that accepts that same tag.
   */
  private static class InnerLayoutIdLookup {
    /**
     * The 170 entries give one per layout. Keys are Strings, so lookup uses String.hashCode and
     * String.equals, and a tag must match character for character.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(170);

    static {
      // Uses the fully qualified com.garlevio.abm.R, the same class imported at the top as R.
      // These values are therefore the same ids used as keys in INTERNAL_LAYOUT_ID_LOOKUP.
      sKeys.put("layout/about_0", com.garlevio.abm.R.layout.about);
      sKeys.put("layout/activity_broadcast_popup_0", com.garlevio.abm.R.layout.activity_broadcast_popup);
      sKeys.put("layout/activity_debug_0", com.garlevio.abm.R.layout.activity_debug);
      sKeys.put("layout/activity_discussion_comment_likes_0", com.garlevio.abm.R.layout.activity_discussion_comment_likes);
      sKeys.put("layout/activity_invite_0", com.garlevio.abm.R.layout.activity_invite);
      sKeys.put("layout/activity_layout_0", com.garlevio.abm.R.layout.activity_layout);
      sKeys.put("layout/activity_live_stream_0", com.garlevio.abm.R.layout.activity_live_stream);
      sKeys.put("layout/activity_live_stream_waiting_room_0", com.garlevio.abm.R.layout.activity_live_stream_waiting_room);
      sKeys.put("layout/activity_onboarding_0", com.garlevio.abm.R.layout.activity_onboarding);
      sKeys.put("layout/branch_dialog_0", com.garlevio.abm.R.layout.branch_dialog);
      sKeys.put("layout/broadcast_attachment_preview_0", com.garlevio.abm.R.layout.broadcast_attachment_preview);
      sKeys.put("layout/broadcast_report_chart_view_0", com.garlevio.abm.R.layout.broadcast_report_chart_view);
      sKeys.put("layout/controller_view_discussion_comments_0", com.garlevio.abm.R.layout.controller_view_discussion_comments);
      // This tag is also the one the View[] overload reads from views[0] for creator_view.
      // getLayoutId returns R.layout.creator_view for it.
      sKeys.put("layout/creator_view_0", com.garlevio.abm.R.layout.creator_view);
      sKeys.put("layout/custom_dialog_view_0", com.garlevio.abm.R.layout.custom_dialog_view);
      sKeys.put("layout/fragment_add_channel_picker_0", com.garlevio.abm.R.layout.fragment_add_channel_picker);
      sKeys.put("layout/fragment_bookmark_0", com.garlevio.abm.R.layout.fragment_bookmark);
      sKeys.put("layout/fragment_bottom_sheet_0", com.garlevio.abm.R.layout.fragment_bottom_sheet);
      sKeys.put("layout/fragment_bottom_text_suggestions_0", com.garlevio.abm.R.layout.fragment_bottom_text_suggestions);
      sKeys.put("layout/fragment_broadcast_compose_0", com.garlevio.abm.R.layout.fragment_broadcast_compose);
      sKeys.put("layout/fragment_broadcast_search_posts_0", com.garlevio.abm.R.layout.fragment_broadcast_search_posts);
      sKeys.put("layout/fragment_broadcast_select_divisions_0", com.garlevio.abm.R.layout.fragment_broadcast_select_divisions);
      sKeys.put("layout/fragment_broadcast_select_organization_0", com.garlevio.abm.R.layout.fragment_broadcast_select_organization);
      sKeys.put("layout/fragment_broadcast_select_recipients_0", com.garlevio.abm.R.layout.fragment_broadcast_select_recipients);
      sKeys.put("layout/fragment_broadcast_select_reporting_manager_0", com.garlevio.abm.R.layout.fragment_broadcast_select_reporting_manager);
      sKeys.put("layout/fragment_channels_0", com.garlevio.abm.R.layout.fragment_channels);
      sKeys.put("layout/fragment_choose_contacts_0", com.garlevio.abm.R.layout.fragment_choose_contacts);
      sKeys.put("layout/fragment_comment_bar_0", com.garlevio.abm.R.layout.fragment_comment_bar);
      sKeys.put("layout/fragment_comment_reply_list_0", com.garlevio.abm.R.layout.fragment_comment_reply_list);
      sKeys.put("layout/fragment_conversation_message_detail_0", com.garlevio.abm.R.layout.fragment_conversation_message_detail);
      sKeys.put("layout/fragment_conversation_summary_list_0", com.garlevio.abm.R.layout.fragment_conversation_summary_list);
      sKeys.put("layout/fragment_custom_page_0", com.garlevio.abm.R.layout.fragment_custom_page);
      sKeys.put("layout/fragment_debug_text_0", com.garlevio.abm.R.layout.fragment_debug_text);
      sKeys.put("layout/fragment_divisions_0", com.garlevio.abm.R.layout.fragment_divisions);
      sKeys.put("layout/fragment_edit_description_0", com.garlevio.abm.R.layout.fragment_edit_description);
      sKeys.put("layout/fragment_email_setting_0", com.garlevio.abm.R.layout.fragment_email_setting);
      sKeys.put("layout/fragment_feed_0", com.garlevio.abm.R.layout.fragment_feed);
      sKeys.put("layout/fragment_fingerprint_0", com.garlevio.abm.R.layout.fragment_fingerprint);
      sKeys.put("layout/fragment_image_crop_0", com.garlevio.abm.R.layout.fragment_image_crop);
      sKeys.put("layout/fragment_invited_contacts_0", com.garlevio.abm.R.layout.fragment_invited_contacts);
      sKeys.put("layout/fragment_language_selection_0", com.garlevio.abm.R.layout.fragment_language_selection);
      sKeys.put("layout/fragment_language_setting_0", com.garlevio.abm.R.layout.fragment_language_setting);
      sKeys.put("layout/fragment_leaderboard_0", com.garlevio.abm.R.layout.fragment_leaderboard);
      sKeys.put("layout/fragment_leaderboard_header_0", com.garlevio.abm.R.layout.fragment_leaderboard_header);
      sKeys.put("layout/fragment_login_email_community_0", com.garlevio.abm.R.layout.fragment_login_email_community);
      sKeys.put("layout/fragment_login_error_0", com.garlevio.abm.R.layout.fragment_login_error);
      sKeys.put("layout/fragment_manage_feed_subscriptions_0", com.garlevio.abm.R.layout.fragment_manage_feed_subscriptions);
      sKeys.put("layout/fragment_manager_broadcast_0", com.garlevio.abm.R.layout.fragment_manager_broadcast);
      sKeys.put("layout/fragment_manager_broadcast_report_0", com.garlevio.abm.R.layout.fragment_manager_broadcast_report);
      sKeys.put("layout/fragment_manager_broadcast_report_stats_0", com.garlevio.abm.R.layout.fragment_manager_broadcast_report_stats);
      sKeys.put("layout/fragment_manager_submit_list_0", com.garlevio.abm.R.layout.fragment_manager_submit_list);
      sKeys.put("layout/fragment_manager_submit_post_0", com.garlevio.abm.R.layout.fragment_manager_submit_post);
      sKeys.put("layout/fragment_message_bar_0", com.garlevio.abm.R.layout.fragment_message_bar);
      sKeys.put("layout/fragment_mobile_home_0", com.garlevio.abm.R.layout.fragment_mobile_home);
      sKeys.put("layout/fragment_muc_decline_0", com.garlevio.abm.R.layout.fragment_muc_decline);
      sKeys.put("layout/fragment_muc_gate_0", com.garlevio.abm.R.layout.fragment_muc_gate);
      sKeys.put("layout/fragment_new_comment_0", com.garlevio.abm.R.layout.fragment_new_comment);
      sKeys.put("layout/fragment_new_message_0", com.garlevio.abm.R.layout.fragment_new_message);
      sKeys.put("layout/fragment_notification_0", com.garlevio.abm.R.layout.fragment_notification);
      sKeys.put("layout/fragment_password_setting_0", com.garlevio.abm.R.layout.fragment_password_setting);
      sKeys.put("layout/fragment_profile_0", com.garlevio.abm.R.layout.fragment_profile);
      sKeys.put("layout/fragment_profile_edit_0", com.garlevio.abm.R.layout.fragment_profile_edit);
      sKeys.put("layout/fragment_public_news_feed_0", com.garlevio.abm.R.layout.fragment_public_news_feed);
      sKeys.put("layout/fragment_settings_0", com.garlevio.abm.R.layout.fragment_settings);
      sKeys.put("layout/fragment_share_more_0", com.garlevio.abm.R.layout.fragment_share_more);
      sKeys.put("layout/fragment_share_post_0", com.garlevio.abm.R.layout.fragment_share_post);
      sKeys.put("layout/fragment_share_post_v8_0", com.garlevio.abm.R.layout.fragment_share_post_v8);
      sKeys.put("layout/fragment_show_card_0", com.garlevio.abm.R.layout.fragment_show_card);
      sKeys.put("layout/fragment_submit_category_bottom_0", com.garlevio.abm.R.layout.fragment_submit_category_bottom);
      sKeys.put("layout/fragment_submit_list_0", com.garlevio.abm.R.layout.fragment_submit_list);
      sKeys.put("layout/fragment_submit_post_0", com.garlevio.abm.R.layout.fragment_submit_post);
      sKeys.put("layout/fragment_submit_preview_0", com.garlevio.abm.R.layout.fragment_submit_preview);
      sKeys.put("layout/fragment_submit_settings_0", com.garlevio.abm.R.layout.fragment_submit_settings);
      sKeys.put("layout/fragment_survey_questions_0", com.garlevio.abm.R.layout.fragment_survey_questions);
      // This tag resolves to R.layout.fragment_user_directory. Following that through
      // getDataBinder yields FragmentDirectoryBinding, not a class named after the layout.
      sKeys.put("layout/fragment_user_directory_0", com.garlevio.abm.R.layout.fragment_user_directory);
      sKeys.put("layout/fragment_view_broadcast_detail_0", com.garlevio.abm.R.layout.fragment_view_broadcast_detail);
      sKeys.put("layout/fragment_web_page_title_0", com.garlevio.abm.R.layout.fragment_web_page_title);
      sKeys.put("layout/include_image_gallery_five_0", com.garlevio.abm.R.layout.include_image_gallery_five);
      sKeys.put("layout/include_image_gallery_four_0", com.garlevio.abm.R.layout.include_image_gallery_four);
      sKeys.put("layout/include_image_gallery_three_0", com.garlevio.abm.R.layout.include_image_gallery_three);
      sKeys.put("layout/include_image_gallery_two_0", com.garlevio.abm.R.layout.include_image_gallery_two);
      sKeys.put("layout/include_internal_discussion_header_0", com.garlevio.abm.R.layout.include_internal_discussion_header);
      sKeys.put("layout/include_post_author_view_0", com.garlevio.abm.R.layout.include_post_author_view);
      sKeys.put("layout/include_post_snippet_view_0", com.garlevio.abm.R.layout.include_post_snippet_view);
      sKeys.put("layout/include_share_top_0", com.garlevio.abm.R.layout.include_share_top);
      sKeys.put("layout/include_share_view_0", com.garlevio.abm.R.layout.include_share_view);
      sKeys.put("layout/include_single_media_0", com.garlevio.abm.R.layout.include_single_media);
      sKeys.put("layout/include_statistics_banner_0", com.garlevio.abm.R.layout.include_statistics_banner);
      // include_survey_option_views resolves here to its resource id. Both getDataBinder overloads
      // accept that id with this same tag.
      sKeys.put("layout/include_survey_option_views_0", com.garlevio.abm.R.layout.include_survey_option_views);
      sKeys.put("layout/include_web_view_popup_0", com.garlevio.abm.R.layout.include_web_view_popup);
      sKeys.put("layout/item_add_channel_horizontal_0", com.garlevio.abm.R.layout.item_add_channel_horizontal);
      sKeys.put("layout/item_add_channel_picker_0", com.garlevio.abm.R.layout.item_add_channel_picker);
      sKeys.put("layout/item_all_leaderboard_0", com.garlevio.abm.R.layout.item_all_leaderboard);
      sKeys.put("layout/item_broadcast_detail_stats_0", com.garlevio.abm.R.layout.item_broadcast_detail_stats);
      sKeys.put("layout/item_broadcast_report_recipients_0", com.garlevio.abm.R.layout.item_broadcast_report_recipients);
      sKeys.put("layout/item_broadcast_search_post_0", com.garlevio.abm.R.layout.item_broadcast_search_post);
      sKeys.put("layout/item_carousel_post_0", com.garlevio.abm.R.layout.item_carousel_post);
      sKeys.put("layout/item_channel_horizontal_0", com.garlevio.abm.R.layout.item_channel_horizontal);
      sKeys.put("layout/item_channel_vertical_0", com.garlevio.abm.R.layout.item_channel_vertical);
      sKeys.put("layout/item_connected_channel_0", com.garlevio.abm.R.layout.item_connected_channel);
      sKeys.put("layout/item_contacts_0", com.garlevio.abm.R.layout.item_contacts);
      sKeys.put("layout/item_conversation_summary_0", com.garlevio.abm.R.layout.item_conversation_summary);
      sKeys.put("layout/item_custom_page_card_view_0", com.garlevio.abm.R.layout.item_custom_page_card_view);
      sKeys.put("layout/item_custom_page_cards_0", com.garlevio.abm.R.layout.item_custom_page_cards);
      sKeys.put("layout/item_custom_page_carousel_view_0", com.garlevio.abm.R.layout.item_custom_page_carousel_view);
      sKeys.put("layout/item_custom_page_document_view_0", com.garlevio.abm.R.layout.item_custom_page_document_view);
      sKeys.put("layout/item_custom_page_media_view_0", com.garlevio.abm.R.layout.item_custom_page_media_view);
      sKeys.put("layout/item_custom_page_stock_ticker_view_0", com.garlevio.abm.R.layout.item_custom_page_stock_ticker_view);
      sKeys.put("layout/item_custom_page_web_view_0", com.garlevio.abm.R.layout.item_custom_page_web_view);
      sKeys.put("layout/item_division_0", com.garlevio.abm.R.layout.item_division);
      sKeys.put("layout/item_document_0", com.garlevio.abm.R.layout.item_document);
      sKeys.put("layout/item_feed_0", com.garlevio.abm.R.layout.item_feed);
      sKeys.put("layout/item_feed_no_posts_0", com.garlevio.abm.R.layout.item_feed_no_posts);
      sKeys.put("layout/item_hero_0", com.garlevio.abm.R.layout.item_hero);
      sKeys.put("layout/item_image_picker_0", com.garlevio.abm.R.layout.item_image_picker);
      sKeys.put("layout/item_internal_discussion_comment_0", com.garlevio.abm.R.layout.item_internal_discussion_comment);
      sKeys.put("layout/item_invited_contact_0", com.garlevio.abm.R.layout.item_invited_contact);
      sKeys.put("layout/item_language_selection_0", com.garlevio.abm.R.layout.item_language_selection);
      sKeys.put("layout/item_leaderboard_0", com.garlevio.abm.R.layout.item_leaderboard);
      sKeys.put("layout/item_manager_broadcast_0", com.garlevio.abm.R.layout.item_manager_broadcast);
      sKeys.put("layout/item_manager_broadcast_report_recipient_0", com.garlevio.abm.R.layout.item_manager_broadcast_report_recipient);
      sKeys.put("layout/item_nav_menu_view_0", com.garlevio.abm.R.layout.item_nav_menu_view);
      sKeys.put("layout/item_notification_0", com.garlevio.abm.R.layout.item_notification);
      sKeys.put("layout/item_notification_composite_0", com.garlevio.abm.R.layout.item_notification_composite);
      sKeys.put("layout/item_parent_category_0", com.garlevio.abm.R.layout.item_parent_category);
      sKeys.put("layout/item_profile_community_nav_drawer_bold_0", com.garlevio.abm.R.layout.item_profile_community_nav_drawer_bold);
      sKeys.put("layout/item_profile_community_nav_drawer_community_links_0", com.garlevio.abm.R.layout.item_profile_community_nav_drawer_community_links);
      sKeys.put("layout/item_profile_community_nav_drawer_grey_0", com.garlevio.abm.R.layout.item_profile_community_nav_drawer_grey);
      sKeys.put("layout/item_profile_community_nav_drawer_small_0", com.garlevio.abm.R.layout.item_profile_community_nav_drawer_small);
      sKeys.put("layout/item_profile_community_nav_drawer_switch_community_0", com.garlevio.abm.R.layout.item_profile_community_nav_drawer_switch_community);
      sKeys.put("layout/item_profile_edit_next_0", com.garlevio.abm.R.layout.item_profile_edit_next);
      sKeys.put("layout/item_profile_edit_text_0", com.garlevio.abm.R.layout.item_profile_edit_text);
      sKeys.put("layout/item_profile_field_0", com.garlevio.abm.R.layout.item_profile_field);
      sKeys.put("layout/item_profile_leaderboard_0", com.garlevio.abm.R.layout.item_profile_leaderboard);
      sKeys.put("layout/item_quick_link_0", com.garlevio.abm.R.layout.item_quick_link);
      sKeys.put("layout/item_recipient_0", com.garlevio.abm.R.layout.item_recipient);
      sKeys.put("layout/item_recipients_empty_0", com.garlevio.abm.R.layout.item_recipients_empty);
      sKeys.put("layout/item_scheduled_0", com.garlevio.abm.R.layout.item_scheduled);
      sKeys.put("layout/item_search_0", com.garlevio.abm.R.layout.item_search);
      sKeys.put("layout/item_share_0", com.garlevio.abm.R.layout.item_share);
      sKeys.put("layout/item_share_more_0", com.garlevio.abm.R.layout.item_share_more);
      sKeys.put("layout/item_share_overview_0", com.garlevio.abm.R.layout.item_share_overview);
      sKeys.put("layout/item_share_overview_list_0", com.garlevio.abm.R.layout.item_share_overview_list);
      sKeys.put("layout/item_sub_category_0", com.garlevio.abm.R.layout.item_sub_category);
      sKeys.put("layout/item_submit_category_block_0", com.garlevio.abm.R.layout.item_submit_category_block);
      sKeys.put("layout/item_submit_category_list_0", com.garlevio.abm.R.layout.item_submit_category_list);
      sKeys.put("layout/item_submit_manager_category_list_0", com.garlevio.abm.R.layout.item_submit_manager_category_list);
      sKeys.put("layout/item_submit_search_target_0", com.garlevio.abm.R.layout.item_submit_search_target);
      sKeys.put("layout/item_submit_tags_list_0", com.garlevio.abm.R.layout.item_submit_tags_list);
      sKeys.put("layout/item_submit_target_all_user_0", com.garlevio.abm.R.layout.item_submit_target_all_user);
      sKeys.put("layout/item_submit_target_list_0", com.garlevio.abm.R.layout.item_submit_target_list);
      sKeys.put("layout/item_submitted_0", com.garlevio.abm.R.layout.item_submitted);
      sKeys.put("layout/item_survey_option_0", com.garlevio.abm.R.layout.item_survey_option);
      sKeys.put("layout/item_text_suggestion_0", com.garlevio.abm.R.layout.item_text_suggestion);
      sKeys.put("layout/item_user_0", com.garlevio.abm.R.layout.item_user);
      sKeys.put("layout/item_user_bookmark_0", com.garlevio.abm.R.layout.item_user_bookmark);
      // This tag resolves to R.layout.item_user_directory, internal number 157, which
      // getDataBinder binds as ItemDirectoryUserBinding in createBindingGroup4.
      sKeys.put("layout/item_user_directory_0", com.garlevio.abm.R.layout.item_user_directory);
      sKeys.put("layout/leaderboard_header_ranking_0", com.garlevio.abm.R.layout.leaderboard_header_ranking);
      sKeys.put("layout/login_title_helper_0", com.garlevio.abm.R.layout.login_title_helper);
      sKeys.put("layout/onboarding_page_0", com.garlevio.abm.R.layout.onboarding_page);
      sKeys.put("layout/profile_community_footer_0", com.garlevio.abm.R.layout.profile_community_footer);
      sKeys.put("layout/profile_community_header_0", com.garlevio.abm.R.layout.profile_community_header);
      sKeys.put("layout/profile_header_0", com.garlevio.abm.R.layout.profile_header);
      sKeys.put("layout/share_v8_connected_channel_0", com.garlevio.abm.R.layout.share_v8_connected_channel);
      sKeys.put("layout/share_v8_selected_channel_0", com.garlevio.abm.R.layout.share_v8_selected_channel);
      sKeys.put("layout/splash_0", com.garlevio.abm.R.layout.splash);
      sKeys.put("layout/survey_question_layout_0", com.garlevio.abm.R.layout.survey_question_layout);
      sKeys.put("layout/terms_dialog_view_0", com.garlevio.abm.R.layout.terms_dialog_view);
      sKeys.put("layout/view_custom_page_0", com.garlevio.abm.R.layout.view_custom_page);
      // This is the last of the 170 tag entries. It pairs with internal number 170, so
      // getLayoutId("layout/view_quick_link_0") followed by getDataBinder reaches the final case
      // of createBindingGroup4.
      sKeys.put("layout/view_quick_link_0", com.garlevio.abm.R.layout.view_quick_link);
    }
  }
}

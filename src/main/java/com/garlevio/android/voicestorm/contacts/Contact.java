package com.garlevio.android.voicestorm.contacts;

/**
 * A contact of the user, as ContentCache holds them. Nothing in this build reads one yet.
 */
public class Contact {
}

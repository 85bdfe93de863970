/*
 * Gives typed string access to four PrefKey entries. Each getter passes its key and a default to
 * PreferenceStore.get. Each $default variant first resolves the default from a bit mask.
 */
package preferences;

import org.jetbrains.annotations.Nullable;

/**
 * A getter and a put for each PrefKey string entry, all delegating to PreferenceStore.
 */
public final class PreferenceUtilsKt {
   @Nullable
   public static final String getUserId(@Nullable String defaultValue) {
      return PreferenceStore.get(PrefKey.ACCOUNT, defaultValue);
   }

   /**
    * If bit 0 of mask is set, the given default is replaced with null, so mask 1 calls
    * getUserId(null) while mask 0 passes defaultValue through. marker is never read.
    */
   public static String getUserId$default(String defaultValue, int mask, Object marker) {
      if ((mask & 1) != 0) {
         defaultValue = null;
      }

      return getUserId(defaultValue);
   }

   /**
    * Reads key "jobId" from table "live_meeting". The key is not account-bound, so no user id
    * prefix is added.
    */
   @Nullable
   public static final String getLiveMeetJobId(@Nullable String defaultValue) {
      return PreferenceStore.get(PrefKey.LIVE_MEET_JOB_ID, defaultValue);
   }

   public static String getLiveMeetJobId$default(String defaultValue, int mask, Object marker) {
      if ((mask & 1) != 0) {
         defaultValue = null;
      }

      return getLiveMeetJobId(defaultValue);
   }

   @Nullable
   public static final String getLiveMeetJobTag(@Nullable String defaultValue) {
      return PreferenceStore.get(PrefKey.LIVE_MEET_JOB_TAG, defaultValue);
   }

   public static String getLiveMeetJobTag$default(String defaultValue, int mask, Object marker) {
      if ((mask & 1) != 0) {
         defaultValue = null;
      }

      return getLiveMeetJobTag(defaultValue);
   }

   /**
    * Reads key "pushUrl" from its own "pushUrl" table, not from "live_meeting".
    */
   @Nullable
   public static final String getLiveMeetPushUrl(@Nullable String defaultValue) {
      return PreferenceStore.get(PrefKey.LIVE_MEET_PUSH_URL, defaultValue);
   }

   public static String getLiveMeetPushUrl$default(String defaultValue, int mask, Object marker) {
      if ((mask & 1) != 0) {
         defaultValue = null;
      }

      return getLiveMeetPushUrl(defaultValue);
   }

   /**
    * A null value removes the key; true when the change was written.
    */
   public static final boolean putUserId(@Nullable String value) {
      return PreferenceStore.put(PrefKey.ACCOUNT, value);
   }

   /**
    * Passes the value through to PreferenceStore.put under LIVE_MEET_JOB_ID and returns its
    * boolean result.
    */
   public static final boolean putLiveMeetJobId(@Nullable String value) {
      return PreferenceStore.put(PrefKey.LIVE_MEET_JOB_ID, value);
   }

   public static final boolean putLiveMeetJobTag(@Nullable String value) {
      return PreferenceStore.put(PrefKey.LIVE_MEET_JOB_TAG, value);
   }

   public static final boolean putLiveMeetPushUrl(@Nullable String value) {
      return PreferenceStore.put(PrefKey.LIVE_MEET_PUSH_URL, value);
   }
}

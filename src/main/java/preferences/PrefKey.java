/*
 * Describes each stored preference by its table name, key name, value type and whether it belongs
 * to one account. getTableName prefixes account-bound tables with the current user id.
 */
package preferences;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public enum PrefKey {
   /**
    * Arguments are the table name, the account flag, the key name and the value type.
    */
   ACCOUNT("user", false, "userId", PrefValueType.STRING),
   LIVE_MEET_JOB_ID(
      "live_meeting",
      false,
      "jobId",
      PrefValueType.STRING
   ),
   LIVE_MEET_JOB_TAG(
      "live_meeting",
      false,
      "jobTag",
      PrefValueType.STRING
   ),
   /**
    * Unlike the other live-meeting keys, this one lives in a table named "pushUrl" instead of
    * "live_meeting".
    */
   LIVE_MEET_PUSH_URL(
      "pushUrl",
      false,
      "pushUrl",
      PrefValueType.STRING
   ),
   LIVE_MEET_IS_PORTRAIT(
      "live_meeting",
      false,
      "isPortrait",
      PrefValueType.BOOLEAN
   ),
   LIVE_MEET_IS_MEET(
      "live_meeting",
      false,
      "isMeeting",
      PrefValueType.BOOLEAN
   );

   public boolean isAccountRelated;
   public String mKeyName = "";
   public PrefValueType mType;
   public String mTableName = "";

   PrefKey(String tableName, boolean accountRelated, String keyName, PrefValueType type) {
      this.mTableName = tableName;
      this.isAccountRelated = accountRelated;
      this.mKeyName = keyName;
      this.mType = type;
   }

   @NotNull
   public final String getTableName() {
      String tableName;
      if (this.isAccountRelated) {
         // Account-related tables are prefixed with the user id
         StringBuilder builder = new StringBuilder();
         // The user id is read with a null default. StringBuilder appends a missing id as "null",
         // giving "null$$user" for table "user". With id "42" the result is "42$$user".
         builder.append(PreferenceUtilsKt.getUserId$default(null, 1, null));
         builder.append("$$");
         builder.append(this.mTableName);
         tableName = builder.toString();
      } else {
         String name = this.mTableName;
         if (name == null) {
            Intrinsics.throwNpe();
            throw null;
         }

         tableName = name;
      }

      return tableName;
   }

   @NotNull
   public final String getKeyName() {
      String keyName = this.mKeyName;
      if (keyName == null) {
         Intrinsics.throwNpe();
         throw null;
      }

      return keyName;
   }

   @NotNull
   public final PrefValueType getValueType() {
      PrefValueType type = this.mType;
      if (type == null) {
         Intrinsics.throwNpe();
         throw null;
      }

      return type;
   }
}

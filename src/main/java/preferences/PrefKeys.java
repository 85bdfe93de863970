/*
 * Non-instantiable holder of string constants. Its nested interfaces list the table and key names
 * for live-meeting and user preferences.
 */
package preferences;

public class PrefKeys {
   public PrefKeys() {
      throw new IllegalStateException("tool class dose not support instantiation!");
   }

   interface LiveMeetKeys {
      boolean isAccountRelated = false;
      String isPortrait = "isPortrait";
      String jobId = "jobId";
      String jobTag = "jobTag";
      String pushUrl = "pushUrl";
      String tableName = "live_meeting";
      String isMeeting = "isMeeting";
   }

   interface UserKeys {
      boolean isAccountRelated = false;
      String tableName = "user";
      String userId = "userId";
      String uuid = "uuid";
   }
}

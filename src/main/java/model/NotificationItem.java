/*
 * One reminder's id, on/off state and time, kept both as hour and minute and as display strings.
 */
package model;

/**
 * A local daily reminder, stored with Gson under KEY_LOCAL_ALARMS.
 */
public class NotificationItem {
    public long id;
    public boolean enabled;
    public String time;
    public int hour;
    public int minute;
    public String formattedTime;

    public NotificationItem() {
    }
}

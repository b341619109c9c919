/*
 * Holds one time slot as two strings, its availability and its appointment time, with a
 * no-argument constructor and a getter and setter for each.
 */
package welvovia.in.Appointment;

public class TimeSlot {
    private String available,appTime;
    public TimeSlot() {
    }
    public TimeSlot(String available,String appTime ) {
        this.available = available;
        this.appTime=appTime;
    }
    public String getavailable() {
        return available;
    }
    public void setavailable(String available) {
        this.available = available;
    }

    public String getappTime() {
        return appTime;
    }
    public void setappTime(String appTime) {
        this.appTime = appTime;
    }

}

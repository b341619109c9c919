/*
 * A plain holder for one notification row: an id, the message text and a status label, all
 * strings. ChatTab sets them and ChatAdapter reads the message and status.
 */
package welvovia.in.PatientChat;

public class ChatClass {
    private String id, message, status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getmessage() {
        return message;
    }

    public void setmessage(String message) {
        this.message = message;
    }

    public String getstatus() {
        return status;
    }

    public void setstatus(String status) {
        this.status = status;
    }
}

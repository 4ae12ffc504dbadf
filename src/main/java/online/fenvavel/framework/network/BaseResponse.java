package online.fenvavel.framework.network;

/**
 * The envelope of every API reply: status 1 means success, enable 0 means the membership expired.
 */
public class BaseResponse {
    private int status;
    private String message = "";
    private int enable = 1;

    public boolean isStatusSuccess() {
        return status == 1;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message == null ? "" : message;
    }

    public int getEnable() {
        return enable;
    }
}

package indi.shinado.piping.account;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A signed-in user. The two flags of the constructor are 1 for a VIP user and for one who is
 * asked to review the app; points are kept per app package as JSON.
 */
public class UserInfo {

    public String id;
    public String platformId;
    public String email;
    public String nickName;
    public String profilePic;
    public String language;
    public String location;
    public String phoneNumber;
    /**
     * "{}" so a new user reads as having no points.
     */
    public String points = "{}";
    public String invitationCode = "";
    public String configs;
    public String packageName;
    public boolean isPremium;
    public boolean isVIPPremium;
    public boolean go_review;

    public UserInfo(String id, String platformId, String email, String nickName, String profilePic,
                    int vip, int review, String language, String location, String phoneNumber) {
        this.id = id;
        this.platformId = platformId;
        this.email = email;
        this.nickName = nickName;
        this.profilePic = profilePic;
        // Any value other than 1 is false.
        this.isVIPPremium = vip == 1;
        this.go_review = review == 1;
        this.language = language;
        this.location = location;
        this.phoneNumber = phoneNumber;
    }

    /** The user's points in this app. */
    public int getPoints(Context context) {
        // optInt gives 0 when this package has no entry or it is not a number.
        return pointsJson().optInt(context.getPackageName());
    }

    public void putPoints(Context context, int value) {
        JSONObject json = pointsJson();
        try {
            // Points are kept per package, e.g. {"com.a":5,"com.b":2}; other apps' entries are
            // left as they are.
            json.put(context.getPackageName(), value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        points = json.toString();
    }

    private JSONObject pointsJson() {
        try {
            // Null, empty or malformed points read as none; malformed text is replaced by the next
            // putPoints.
            return new JSONObject(points == null || points.isEmpty() ? "{}" : points);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}

/*
 * Serializable holder for one promoted app: its name, icon server URL, local icon file path, store
 * link and version number. The exit screen fills these through the setters and reads the name,
 * local path and store link back.
 */
package best.live_wallpapers.photo_audio_album.exit;

import java.io.Serializable;

public class AdsData implements Serializable {
    private String appName;
    private String appIconServerLink;
    private String phonePathForAppIcon;
    private String appPlayStoreLink;
    /**
     * Stays 0 when never set, as in entries built from the built-in fallback arrays.
     */
    private int versionNumber;

    /**
     * Builds the result from the argument's fields, not from this instance, so the receiver's own
     * values play no part; the strings are shared, which is harmless because String is immutable.
     */
    AdsData copy(AdsData adsData)
    {
        AdsData copy = new AdsData();
        copy.setAppName(adsData.appName);
        copy.setAppIconServerLink(adsData.appIconServerLink);
        copy.setAppPlayStoreLink(adsData.appPlayStoreLink);
        copy.setPhonePathForAppIcon(adsData.phonePathForAppIcon);
        copy.setVersionNumber(adsData.versionNumber);
        return copy;
    }

    String getAppIconServerLink() {
        return appIconServerLink;
    }

    int getVersionNumber() {
        return versionNumber;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppPlayStoreLink() {
        return appPlayStoreLink;
    }

    public String getPhonePathForAppIcon() {
        return phonePathForAppIcon;
    }

    public void setAppIconServerLink(String appIconServerLink) {
        this.appIconServerLink = appIconServerLink;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppPlayStoreLink(String appPlayStoreLink) {
        this.appPlayStoreLink = appPlayStoreLink;
    }

    public void setPhonePathForAppIcon(String phonePathForAppIcon) {
        this.phonePathForAppIcon = phonePathForAppIcon;
    }

    public void setVersionNumber(int versionNumber) {
        this.versionNumber = versionNumber;
    }
}

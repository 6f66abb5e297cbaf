/*
 * Serializable wrapper around a single string, read and written only from within this package.
 */
package best.live_wallpapers.photo_audio_album.exit;

import java.io.Serializable;

class AdsNumbers implements Serializable {
    private String numbersString;

    String getNumbersString() {
        return numbersString;
    }

    void setNumbersString(String numbersString) {
        this.numbersString = numbersString;
    }
}

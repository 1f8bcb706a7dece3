// Stand-in for the emoji library (com.tb.emoji), not served by any registry: only the members this app calls.
package com.tb.emoji;

/** One emoji: the code written in text, such as "[微笑]", and the drawable resource showing it. */
public class Emoji {

    private final int imageUri;
    private final String content;

    public Emoji(int imageUri, String content) {
        this.imageUri = imageUri;
        this.content = content;
    }

    /** The drawable resource id of the picture. */
    public int getImageUri() {
        return imageUri;
    }

    /** The code that stands for the emoji in text. */
    public String getContent() {
        return content;
    }
}

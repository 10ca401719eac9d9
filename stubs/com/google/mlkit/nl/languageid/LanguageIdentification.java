// Stand-in for com.google.mlkit.nl.languageid.LanguageIdentification of ML Kit language
// identification, which is served only with Google Play services (its model comes from there at run
// time). Hands out the script-based LanguageIdentifier of this folder.
package com.google.mlkit.nl.languageid;

public class LanguageIdentification {

    /**
     * ML Kit's overload that takes LanguageIdentificationOptions, such as a confidence threshold,
     * is absent here.
     */
    public static LanguageIdentifier getClient() {
        return new LanguageIdentifier();
    }
}

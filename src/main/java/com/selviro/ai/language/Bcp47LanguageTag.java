package com.selviro.ai.language;

import com.selviro.ai.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Parses and builds BCP 47 language tags.
 * Holds language, script, region, variant, and one extension part.
 * Example tags: en, zh-Hant, zh-Hant-TW
 */
public class Bcp47LanguageTag {
    private final String language;
    private String script;
    private String region;
    private String variant;
    private String extension;

    public Bcp47LanguageTag(String language) {
        if(StringUtil.isNullOrEmpty(language)) {
            throw new IllegalArgumentException("Language code cannot be empty");
        }
        this.language = language.toLowerCase();
    }

    public Bcp47LanguageTag(String language, String script, String region) {
        this(language);
        this.script = script;
        this.region = region;
    }

    public Bcp47LanguageTag(String language, String script, String region, String variant, String extension) {
        this(language);
        this.script = script;
        this.region = region;
        this.variant = variant;
        this.extension = extension;
    }

    /**
     * Parses a BCP 47 tag string (e.g., "zh-Hant-TW") into a Bcp47LanguageTag instance.
     * Identifies SCRIPT (4 letters, first one upper case) and REGION (2-letter UPPERCASE or 3-digit)
     * by their form rather than just position.
     *
     * @param tag The BCP 47 language tag string.
     * @return A new Bcp47LanguageTag instance, or null if input is null or empty.
     */
    public static Bcp47LanguageTag parse(String tag) {
        // Null or empty input gives null, not an exception.
        if (StringUtil.isNullOrEmpty(tag)) {
            return null;
        }

        // A tag of only hyphens splits into no parts and returns null. A tag starting with "-" has
        // an empty first part, and the constructor throws IllegalArgumentException.
        String[] parts = tag.split("-");
        if (parts.length == 0) {
            return null;
        }

        // The first part is always the language, whatever its form, and is lowercased. Later
        // subtags keep their case.
        Bcp47LanguageTag bcp47 = new Bcp47LanguageTag(parts[0]); // Language code

        // Iterate through the rest of the parts and assign based on format
        for (int i = 1; i < parts.length; i++) {
            String part = parts[i];

            // Check if it's a SCRIPT code (4-letter, Title Case)
            if (part.length() == 4 && Character.isUpperCase(part.charAt(0))) {
                 if (bcp47.script == null) { // Assign script if not already set
                     bcp47.script = part;
                 } else if (bcp47.variant == null) { // If script is already set, try variant
                      bcp47.variant = part;
                 }
            }
            // Check if it's a REGION code (2-letter UPPERCASE)
             else if (part.length() == 2 && Character.isUpperCase(part.charAt(0)) && Character.isUpperCase(part.charAt(1))) {
                 if (bcp47.region == null) { // Assign region if not already set
                     bcp47.region = part;
                 } else if (bcp47.variant == null) { // If region is already set, try variant
                      bcp47.variant = part;
                 }
             }
            // Check if it's a numeric REGION code (3-digit); dropped if region is already set
             else if (part.length() == 3 && Character.isDigit(part.charAt(0))) {
                 if (bcp47.region == null) {
                     bcp47.region = part;
                 }
             }
            // Not a script or region: treat it as variant if variant is not yet set.
             else if (bcp47.variant == null) {
                 bcp47.variant = part;
             }
             // If variant is also set, treat it as extension; further parts are ignored.
             else if (bcp47.extension == null) {
                 bcp47.extension = part;
             }
        }

        return bcp47;
    }

    /**
     * Copies the five fields so the with* methods can change the copy and leave this tag as it
     * was.
     */
    public Bcp47LanguageTag copy() {
        return new Bcp47LanguageTag(language, script, region, variant, extension);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares all five fields with exact case, and the setters change them. A tag used as a
        // map key must not be changed afterwards.
        if (o == null || getClass() != o.getClass()) return false;
        Bcp47LanguageTag that = (Bcp47LanguageTag) o;
        return language.equals(that.language) &&
               Objects.equals(script, that.script) &&
               Objects.equals(region, that.region) &&
               Objects.equals(variant, that.variant) &&
               Objects.equals(extension, that.extension);
    }

    public String getExtension() {
        return extension;
    }

    public String getLanguage() {
        return language;
    }

    public String getRegion() {
        return region;
    }

    public String getScript() {
        return script;
    }

    public String getVariant() {
        return variant;
    }

    public boolean hasRegion() {
        return !StringUtil.isNullOrEmpty(region);
    }

    public boolean hasScript() {
        return !StringUtil.isNullOrEmpty(script);
    }

    @Override
    public int hashCode() {
        return Objects.hash(language, script, region, variant, extension);
    }

    /**
     * Checks if the tag consists only of the language subtag (e.g., "en", "zh").
     * @return true if it's a language-only tag, false otherwise.
     */
    public boolean isLanguageOnly() {
        return StringUtil.isNullOrEmpty(script) &&
               StringUtil.isNullOrEmpty(region) &&
               StringUtil.isNullOrEmpty(variant) &&
               StringUtil.isNullOrEmpty(extension);
    }

    public Bcp47LanguageTag setExtension(String extension) {
        this.extension = extension;
        return this;
    }

    public Bcp47LanguageTag setRegion(String region) {
        this.region = region;
        return this;
    }

    public Bcp47LanguageTag setScript(String script) {
        this.script = script;
        return this;
    }

    public Bcp47LanguageTag setVariant(String variant) {
        this.variant = variant;
        return this;
    }

    @Override
    public String toString() {
        return toTagString();
    }

    /**
     * Joins the non-empty subtags in a fixed order. An empty string counts as absent, so
     * setRegion("") removes the region from the output.
     */
    public String toTagString() {
        List<String> parts = new ArrayList<>();
        parts.add(language);

        if (!StringUtil.isNullOrEmpty(script)) {
            parts.add(script);
        }

        if (!StringUtil.isNullOrEmpty(region)) {
            parts.add(region);
        }

        if (!StringUtil.isNullOrEmpty(variant)) {
            parts.add(variant);
        }

        if (!StringUtil.isNullOrEmpty(extension)) {
            parts.add(extension);
        }

        return String.join("-", parts);
    }

    public Bcp47LanguageTag withRegion(String region) {
        return copy().setRegion(region);
    }

    public Bcp47LanguageTag withScript(String script) {
        return copy().setScript(script);
    }

    public Bcp47LanguageTag withScriptAndRegion(String script, String region) {
        return copy().setScript(script).setRegion(region);
    }

}

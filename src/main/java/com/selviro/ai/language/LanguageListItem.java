/*
 * Holds one selectable language entry: a primary lang code, per-service codes, a spokesman value,
 * display resource ids and an optional Bcp47LanguageTag. The helper lists filter these items by
 * the tag's string form, and lookups and candidate strings read getLang(). Objects are built
 * through one of five constructors, and clone copies an entry including a copy of its tag.
 */
package com.selviro.ai.language;

public class LanguageListItem {
    /**
     * Marked transient, so Java serialization skips these three fields.
     */
    private transient int langNameResId;
    private transient int areaImageResId;
    private transient boolean isSelect;
    /**
     * Set by every constructor. The tag constructor derives it from the tag; the others take it as
     * given.
     */
    private String lang;
    private String langName;
    private String imageName;
    private String spokesman;
    private String language;
    private String accent;
    private String domain;
    private String aiAsrLang;
    private String itsLang;
    private String raasrChannel;
    private Bcp47LanguageTag bcp47LanguageTag;

    /**
     * Copies every field, replacing the tag with its copy() result; the String fields are shared
     * as references. It goes through the seven-argument constructor, which sets itsLang and
     * aiAsrLang to lang. The setter calls that follow must stay, or copies of entries whose codes
     * differ from lang would lose them. super.clone is never called.
     */
    @Override
    public LanguageListItem clone() {
        LanguageListItem clone = new LanguageListItem(areaImageResId, langNameResId, lang, spokesman,
                language, accent, domain);
        clone.setImageName(imageName);
        clone.setLangName(langName);
        clone.setIsSelect(isSelect);
        clone.setAiAsrLang(aiAsrLang);
        clone.setItsLang(itsLang);
        clone.setRaasrChannel(raasrChannel);
        if (bcp47LanguageTag != null) {
            clone.setBcp47LanguageTag(bcp47LanguageTag.copy());
        }

        return clone;
    }

    /**
     * The tag must be non-null because toTagString is called on it. This is the only constructor
     * that stores a tag, and it leaves itsLang and aiAsrLang null instead of copying lang into
     * them.
     */
    public LanguageListItem(Bcp47LanguageTag bcp47LanguageTag,
                            int langNameResId, int areaImageResId) {
        this.langNameResId = langNameResId;
        this.areaImageResId = areaImageResId;
        this.bcp47LanguageTag = bcp47LanguageTag;
        this.lang = bcp47LanguageTag.toTagString();
    }

    /**
     * itsLang and aiAsrLang default to lang. Example: lang "en" makes all three "en" until a
     * setter changes one.
     */
    public LanguageListItem(int areaImageResId, int langNameResId, String lang) {
        this.areaImageResId = areaImageResId;
        this.langNameResId = langNameResId;
        this.lang = lang;
        this.itsLang = lang;
        this.aiAsrLang = lang;
    }

    public LanguageListItem(int areaImageResId, int langNameResId, String lang, String spokesman) {
        this.langNameResId = langNameResId;
        this.areaImageResId = areaImageResId;
        this.lang = lang;
        this.itsLang = lang;
        this.aiAsrLang = lang;
        this.spokesman = spokesman;
    }

    public LanguageListItem(int areaImageResId, int langNameResId, String lang,
                            String spokesman, String language, String accent, String domain) {
        this.langNameResId = langNameResId;
        this.areaImageResId = areaImageResId;
        this.lang = lang;
        this.itsLang = lang;
        this.aiAsrLang = lang;
        this.spokesman = spokesman;
        this.language = language;
        this.accent = accent;
        this.domain = domain;
    }

    /**
     * The fifth string is stored as raasrChannel. The language, accent and domain fields stay
     * null.
     */
    public LanguageListItem(int areaImageResId, int langNameResId, String lang, String spokesman,
                            String cns) {
        this.langNameResId = langNameResId;
        this.areaImageResId = areaImageResId;
        this.lang = lang;
        this.itsLang = lang;
        this.aiAsrLang = lang;
        this.spokesman = spokesman;
        this.raasrChannel = cns;
    }

    public String getAccent() {
        return accent;
    }

    public String getAiAsrLang() {
        return aiAsrLang;
    }

    public int getAreaImageResId() {
        return areaImageResId;
    }

    public Bcp47LanguageTag getBcp47LanguageTag() {
        return bcp47LanguageTag;
    }

    public String getDomain() {
        return domain;
    }

    public String getImageName() {
        return imageName;
    }

    public boolean getIsSelect() {
        return isSelect;
    }

    public String getItsLang() {
        return itsLang;
    }

    public String getLang() {
        return lang;
    }

    public String getLangName() {
        return langName;
    }

    public int getLangNameResId() {
        return langNameResId;
    }

    public String getLanguage() {
        return language;
    }

    public String getRaasrChannel() {
        return raasrChannel;
    }

    public String getSpokesman() {
        return spokesman;
    }

    public void setAccent(String accent) {
        this.accent = accent;
    }

    public void setAiAsrLang(String aiAsrLang) {
        this.aiAsrLang = aiAsrLang;
    }

    public void setAreaImageResId(int areaImageResId) {
        this.areaImageResId = areaImageResId;
    }

    public void setBcp47LanguageTag(Bcp47LanguageTag bcp47LanguageTag) {
        this.bcp47LanguageTag = bcp47LanguageTag;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public void setItsLang(String itsLang) {
        this.itsLang = itsLang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setLangName(String langName) {
        this.langName = langName;
    }

    public void setLangNameResId(int langNameResId) {
        this.langNameResId = langNameResId;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setRaasrChannel(String raasrChannel) {
        this.raasrChannel = raasrChannel;
    }

    public void setSpokesman(String spokesman) {
        this.spokesman = spokesman;
    }

    /**
     * Prints every field, the transient ones included. The tag appears through its own toString,
     * or as "null".
     */
    @Override
    public String toString() {
        return "LanguageListItem{" +
                "langNameResId=" + langNameResId +
                ", areaImageResId=" + areaImageResId +
                ", isSelect=" + isSelect +
                ", lang='" + lang + '\'' +
                ", langName='" + langName + '\'' +
                ", imageName='" + imageName + '\'' +
                ", spokesman='" + spokesman + '\'' +
                ", language='" + language + '\'' +
                ", accent='" + accent + '\'' +
                ", domain='" + domain + '\'' +
                ", aiAsrLang='" + aiAsrLang + '\'' +
                ", itsLang='" + itsLang + '\'' +
                ", raasrChannel='" + raasrChannel + '\'' +
                ", bcp47LanguageTag=" + bcp47LanguageTag +
                '}';
    }
}

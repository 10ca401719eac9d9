/*
 * Turns a free-form language tag into a short language key and uses that key to pick localized UI
 * labels, a spoken call notice, or a language's display name. Each public method first passes its
 * argument through getBaseLang and then switches on the returned key. The accepted spellings of a
 * language are therefore settled in one place, and the switches list only normalized keys. The
 * class holds no state, and its methods are static and can be called in any order. Three lookups
 * fall back to fixed English text for an unmatched key, while getLanguageName returns the caller's
 * original argument instead.
 */
package com.selviro.ai.language;

/**
 * The class is a static-only holder with no fields. Supporting a new language means adding a case
 * to each switch that should translate it, and changing getBaseLang as well if the new tag does
 * not reduce to its key by lowercasing and cutting at a separator.
 */
public class StringConstant {

    /**
     * Normalizes a tag with a fixed sequence of checks, and the first match wins. Exact dialect
     * matches run first, then traditional Chinese, then simplified Chinese, then a cut at "-" and
     * finally a cut at "_". Traced examples: "en-US" gives "en", "pt_BR" gives "pt", "zh_TW" is
     * lowercased to "zh_tw" and gives "zh-tw", "zh-Hans" gives "zh", and "fr" is returned
     * unchanged.
     */
    private static String getBaseLang(String lang) {
        // A null tag is treated as English, so the switches always receive a non-null key. As a
        // result getLanguageName(null) yields "English" rather than null, and the other methods
        // give their English default.
        if (lang == null) return "en";

        // Lowercasing lets "ZH-TW", "zh-tw" and "Zh-Tw" reach the same branch, which is why every
        // switch key is lowercase. The lowercased value is also what reaches the final return, so
        // an unknown tag such as "XX" comes back as "xx".
        lang = lang.toLowerCase();

        // –– 粤语 / 广东话 ––
        if (lang.equals("yue") || lang.equals("cn_cantonese") || lang.equals("yue-cn")) {
            // These are exact matches and run before the separator rules. Without this branch,
            // "cn_cantonese" would reach the underscore cut and become "cn". No switch lists "cn",
            // so the caller would get the English fallback. Spellings not listed here, such as
            // "yue-hk", still reach "yue" through the hyphen cut further down.
            return "yue"; // 粤语
        }

        // –– 吴语 ––
        if (lang.equals("wuu") || lang.equals("wuu-cn")) {
            // Both listed spellings would also reduce to "wuu" through the hyphen cut further
            // down; this branch only returns the same key earlier.
            return "wuu"; // 吴语
        }

        // –– 台湾 / 香港繁体中文 ––
        if ((lang.contains("tw") || lang.contains("hk") || lang.contains("hant")) && lang.startsWith("zh")) {
            // This check must run before the simplified-Chinese check, because both kinds of tag
            // start with "zh". The substring test looks anywhere in the tag, so "zh-tw", "zh_hk",
            // "zh-hant" and "zh-hant-cn" all map to the one "zh-tw" key, which the switches pair
            // with traditional characters. A tag that contains "tw" but does not start with "zh"
            // is not caught here.
            return "zh-tw";
        }

        // –– 简体中文（默认处理 cn, zh, zh-cn 等） ––
        if (lang.startsWith("zh") || lang.equals("cn")) {
            // Every remaining tag that begins with "zh" becomes "zh", for example "zh", "zh-cn",
            // "zh_sg" or "zh-hans". Of the other forms, only the bare "cn" joins them. A tag such
            // as "cn-xx" instead goes to the hyphen cut and yields "cn", which no switch handles.
            return "zh";
        }

        // –– 处理 BCP-47 格式 en-US → en, es-MX → es ––
        if (lang.contains("-")) {
            // Only the primary subtag is kept, and the region or script is dropped. For example,
            // "es-MX" gives "es", "fil-PH" gives "fil" and "nb-NO" gives "nb". The hyphen test
            // runs before the underscore test, so a mixed tag like "en-us_x" is cut at the hyphen
            // and gives "en".
            return lang.split("-")[0];
        }

        // –– 处理 en_US → en（兼容 LOCALE） ––
        if (lang.contains("_")) {
            // Handles tags written with an underscore, as produced by Java's Locale.toString, for
            // example "de_DE" gives "de" and "zh" forms never get here because the Chinese
            // branches above already returned.
            return lang.split("_")[0];
        }

        // A tag with no separator and no special match comes back lowercased as it is, for example
        // "ja" or an unknown "xx". The switches send any key they do not list to their default
        // branch.
        return lang;
    }


    /**
     * Returns the label for the speak control in the language of lang. This switch has no "en"
     * case, so English relies on the default branch: "en", "en-GB" and null all give "Click to
     * speak".
     */
    public static String getClickToSpeakStr(String lang) {
        String baseLang = getBaseLang(lang);

        // A case added here without a change to getBaseLang matches only if the tag reduces to
        // that key by lowercasing and cutting at a separator. The keys "zh-tw", "yue" and "wuu"
        // exist only because getBaseLang produces them explicitly.
        switch (baseLang) {
            case "zh":
                return "点击说话";
            // This case is reached for any tag that starts with "zh" and contains "tw", "hk" or
            // "hant". For example, "zh-HK" and "zh-Hant" both get the traditional-character label
            // here.
            case "zh-tw":
                return "點擊說話";
            // Cantonese and Wu return the same label as "zh", but each still needs its own case.
            // getBaseLang gives them separate keys, and without a case they would fall to the
            // English default.
            case "yue":
                return "点击说话";
            case "wuu":
                return "点击说话";
            case "es":
                return "Toca para hablar";
            case "fr":
                return "Cliquez pour parler";
            case "de":
                return "Klicken zum Sprechen";
            case "zu":
                return "Chofoza ukuze ukhulume";
            case "it":
                return "Tocca per parlare";
            case "pt":
                return "Toque para falar";
            case "pl":
                return "Kliknij, aby mówić";
            case "ar":
                return "انقر للتحدث";
            case "tr":
                return "Konuşmak için dokun";
            case "ru":
                return "Нажмите, чтобы говорить";
            case "nl":
                return "Klik om te spreken";
            case "ja":
                return "タップして話す";
            case "hi":
                return "बोलने के लिए टैप करें";
            case "sw":
                return "Bofya ili kuzungumza";
            case "ko":
                return "눌러서 말하기";
            case "fi":
                return "Napsauta puhuaksesi";
            case "da":
                return "Klik for at tale";
            // The two keys share one label through stacked case labels. Both "no-NO" and "nb-NO"
            // arrive here after the hyphen cut.
            case "no":
            case "nb":
                return "Klikk for å snakke";
            case "el":
                return "Κάντε κλικ για ομιλία";
            case "uk":
                return "Натисніть, щоб говорити";
            case "hu":
                return "Kattintson a beszédhez";
            case "th":
                return "แตะเพื่อพูด";
            case "vi":
                return "Nhấn để nói";
            case "bg":
                return "Кликнете, за да говорите";
            case "cs":
                return "Kliknutím mluvte";
            case "sk":
                return "Kliknutím hovorte";
            case "fa":
                return "برای صحبت کلیک کنید";
            case "hr":
                return "Kliknite za govor";
            // "hr" and "sl" return identical text in this switch but remain separate cases.
            // Stacking their labels would not change any output.
            case "sl":
                return "Kliknite za govor";
            case "id":
                return "Ketuk untuk bicara";
            case "ms":
                return "Ketik untuk bercakap";
            case "fil":
                return "I-click para magsalita";
            case "af":
                return "Klik om te praat";
            case "ro":
                return "Atingeți pentru a vorbi";
            case "ur":
                return "بولنے کے لیے کلک کریں";
            case "bn":
                return "কথা বলতে ক্লিক করুন";
            case "te":
                return "మాట్లాడటానికి క్లిక్ చేయండి";
            case "ta":
                return "பேச கிளிக் செய்யவும்";
            case "lt":
                return "Spustelėkite, kad kalbėtumėte";
            case "lv":
                return "Noklikšķiniet, lai runātu";
            case "et":
                return "Rääkimiseks klõpsake";
            case "is":
                return "Smelltu til að tala";
            case "sr":
                return "Кликните да бисте говорили";
            case "az":
                return "Danışmaq üçün klikləyin";
            case "ga":
                return "Cliceáil chun labhairt";
            case "cy":
                return "Cliciwch i siarad";
            case "eu":
                return "Egin klik hitz egiteko";
            case "hy":
                return "Սեղմեք խոսելու համար";
            case "ka":
                return "დააწკაპუნეთ სასაუბროდ";
            case "am":
                return "ለመናገር ጠቅ ያድርጉ";
            case "si":
                return "කතා කිරීමට ක්ලික් කරන්න";
            case "ne":
                return "बोल्नको लागि क्लिक गर्नुहोस्";
            case "ml":
                return "സംസാരിക്കാൻ ക്ലിക്ക് ചെയ്യുക";
            case "kn":
                return "ಮಾತನಾಡಲು ಕ್ಲಿಕ್ ಮಾಡಿ";
            case "gu":
                return "બોલવા માટે ક્લિક કરો";
            case "mr":
                return "बोलण्यासाठी क्लिक करा";
            case "pa":
                return "ਬੋਲਣ ਲਈ ਕਲਿੱਕ ਕਰੋ";
            case "uz":
                return "Gapirish uchun bosing";
            case "mn":
                return "Ярихын тулд дарна уу";
            case "ca":
                return "Feu clic per parlar";
            case "as":
                return "ক'বলৈ ক্লিক কৰক";
            case "bs":
                return "Kliknite da govorite";
            case "sq":
                return "Kliko për të folur";
            case "gl":
                return "Fai clic para falar";
            case "mk":
                return "Кликнете за да зборувате";
            case "sv":
                return "Klicka för att tala";
            case "my":
                return "စကားပြောရန် ကလစ်နှိပ်ပါ";
            case "he":
                return "לחץ כדי לדבר";
            case "ps":
                return "د خبرو کولو لپاره کلیک وکړئ";
            case "jv":
                return "Klik kanggo ngomong";
            case "kk":
                return "Сөйлеу үшін басыңыз";
            case "km":
                return "ចុចដើម្បីនិយាយ";
            case "lo":
                return "ຄລິກເພື່ອເວົ້າ";
            case "mt":
                return "Ikklikkja biex titkellem";
            case "or":
                return "କହିବାକୁ କ୍ଲିକ୍ କରନ୍ତୁ";
            case "so":
                return "Guji si aad u hadasho";
            // The default is also reached for keys that getBaseLang does produce but this switch
            // does not list, such as "en", or "cn" from a tag like "cn-xx".
            default:
                return "Click to speak"; // Fallback for unsupported locales
        }
    }

    /**
     * Returns the label for the pause control. It uses the same normalization as
     * getClickToSpeakStr, so a given tag yields the same key in both methods. Both labels then
     * come out in one language whenever both switches list that key. A key listed in only one of
     * the two switches would give one translated label and one English label.
     */
    public static String getClickToPauseStr(String lang) {
        String baseLang = getBaseLang(lang);
        // Cases appear in a different order than in the speak switch, for example "sr" follows
        // "hr" here. The order does not matter, because a string switch matches by value, not by
        // position.
        switch (baseLang) {
            case "zh":
                return "点击暂停";
            case "zh-tw":
                return "點擊暫停";
            case "yue":
                return "点击暂停";
            case "wuu":
                return "点击暂停";
            case "es":
                return "Toca para pausar";
            case "fr":
                return "Cliquez pour mettre en pause";
            case "de":
                return "Klicken zum Pausieren";
            case "zu":
                return "Chofoza ukuze ume kancane";
            case "it":
                return "Tocca per mettere in pausa";
            case "pt":
                return "Toque para pausar";
            case "pl":
                return "Kliknij, aby wstrzymać";
            case "ar":
                return "انقر للإيقاف المؤقت";
            case "tr":
                return "Duraklatmak için dokun";
            case "ru":
                return "Нажмите для паузы";
            case "nl":
                return "Klik om te pauzeren";
            case "ja":
                return "タップして一時停止";
            case "hi":
                return "रोकने के लिए टैप करें";
            case "sw":
                return "Bofya ili kusitisha";
            case "ko":
                return "눌러서 일시정지";
            case "fi":
                return "Napsauta keskeyttääksesi";
            case "da":
                return "Klik for at sætte på pause";
            case "no":
            case "nb":
                return "Klikk for å sette på pause";
            case "el":
                return "Κάντε κλικ για παύση";
            case "uk":
                return "Натисніть, щоб призупинити";
            case "hu":
                return "Kattintson a szüneteltetéshez";
            case "th":
                return "แตะเพื่อหยุดชั่วคราว";
            case "vi":
                return "Nhấn để tạm dừng";
            case "bg":
                return "Кликнете за пауза";
            case "cs":
                return "Kliknutím pozastavíte";
            case "sk":
                return "Kliknutím pozastavíte";
            case "fa":
                return "برای مکث کلیک کنید";
            case "hr":
                return "Kliknite za pauzu";
            // Serbian is matched only through the plain "sr" key. A tag such as "sr-Latn" is cut
            // to "sr" at the hyphen and still gets this Cyrillic text.
            case "sr":
                return "Кликните да бисте паузирали";
            case "sl":
                return "Kliknite za premor";
            case "id":
                return "Ketuk untuk jeda";
            case "ms":
                return "Ketik untuk jeda";
            case "fil":
                return "I-click para i-pause";
            case "af":
                return "Klik om te pouseer";
            case "ro":
                return "Atingeți pentru a întrerupe";
            case "ur":
                return "روکنے کے لیے کلک کریں";
            case "bn":
                return "পজ করতে ক্লিক করুন";
            case "te":
                return "పాజ్ చేయడానికి క్లిక్ చేయండి";
            case "ta":
                return "இடைநிறுத்த கிளிக் செய்யவும்";
            case "lt":
                return "Spustelėkite, kad pristabdytumėte";
            case "lv":
                return "Noklikšķiniet, lai apturētu";
            case "et":
                return "Peatamiseks klõpsake";
            case "is":
                return "Smelltu til að gera hlé";
            case "mk":
                return "Кликнете за пауза";
            case "az":
                return "Fasilə vermək üçün klikləyin";
            case "bs":
                return "Kliknite za pauzu";
            case "he":
                return "לחץ כדי להשהות";
            case "gu":
                return "થોભાવવા માટે ક્લિક કરો";
            case "kn":
                return "ವಿರಾಮಗೊಳಿಸಲು ಕ್ಲಿಕ್ ಮಾಡಿ";
            case "ml":
                return "താൽക്കാലികമായി നിർത്താൻ ക്ലിക്ക് ചെയ്യുക";
            case "mr":
                return "पॉज करण्यासाठी क्लिक करा";
            case "am":
                return "ለአፍታ ለማቆም ጠቅ ያድርጉ";
            case "cy":
                return "Cliciwch i oedi";
            case "sv":
                return "Klicka för att pausa";
            case "jv":
                return "Klik kanggo ngaso";
            case "sq":
                return "Kliko për të pauzuar";
            case "ka":
                return "დააწკაპუნეთ პაუზისთვის";
            case "uz":
                return "To'xtatish uchun bosing";
            case "kk":
                return "Кідірту үшін басыңыз";
            case "or":
                return "ବିରାମ କରିବାକୁ କ୍ଲିକ୍ କରନ୍ତୁ";
            case "mn":
                return "Түр зогсоохын тулд дарна уу";
            case "ne":
                return "रोक्नको लागि क्लिक गर्नुहोस्";
            case "pa":
                return "ਰੋਕਣ ਲਈ ਕਲਿੱਕ ਕਰੋ";
            case "as":
                return "বিৰাম দিবলৈ ক্লিক কৰক";
            case "lo":
                return "ຄລິກເພື່ອຢຸດຊົ່ວຄາວ";
            case "si":
                return "විරාම කිරීමට ක්ලික් කරන්න";
            case "my":
                return "ခေတ္တရပ်ရန် ကလစ်နှိပ်ပါ";
            case "km":
                return "ចុចដើម្បីផ្អាក";
            case "gl":
                return "Fai clic para pausar";
            case "ca":
                return "Feu clic per fer una pausa";
            case "eu":
                return "Egin klik pausatzeko";
            case "ga":
                return "Cliceáil chun sos";
            case "hy":
                return "Սեղմեք դադար տալու համար";
            case "mt":
                return "Ikklikkja biex twaqqaf";
            case "ps":
                return "د ځنډولو لپاره کلیک وکړئ";
            case "so":
                return "Guji si aad u hakiso";
            // As in the speak switch, English and any unlisted key land here. That includes a key
            // like "xx" that getBaseLang passed through unchanged.
            default:
                return "Click to pause"; // Fallback for unsupported locales
        }
    }

    /**
     * Returns the full notice sentence for a translated call in the caller's language. For
     * example, "fr-CA" is cut to "fr" and gets the French sentence, while "en-US" becomes "en"
     * and, having no case, gets the English default.
     */
    public static String getCallTransVoiceTipStr(String lang) {
        String baseLang = getBaseLang(lang);
        // Unlike the short labels, these entries are whole sentences. The "yue" entry is worded
        // differently from "zh", while "wuu" returns the same sentence as "zh".
        switch (baseLang) {
            case "zh":
                return "您好，本次通话使用通话翻译应用进行，您听到的声音为语音合成的声音。";
            // Any "zh" tag marked "tw", "hk" or "hant" receives this traditional-character
            // sentence rather than the simplified one.
            case "zh-tw":
                return "您好，本次通話使用通話翻譯應用進行，您聽到的聲音為語音合成的聲音。";
            case "yue":
                return "您好，本次通话使用通话翻译应用进行，您听到嘅声音系语音合成嘅声音。";
            case "wuu":
                return "您好，本次通话使用通话翻译应用进行，您听到的声音为语音合成的声音。";
            case "es":
                return "Hola, esta llamada se realizó utilizando una aplicación de traducción de llamadas, y la voz que escuchó fue sintetizada.";
            case "fr":
                return "Bonjour, cet appel a été réalisé en utilisant une application de traduction d'appels, et la voix que vous avez entendue était synthétisée.";
            case "de":
                return "Hallo, dieser Anruf wurde mit einer Gesprächsübersetzungsanwendung durchgeführt, und die Stimme, die Sie gehört haben, war synthetisiert.";
            case "zu":
                return "Sawubona, lolu cingo lwenziwe kusetshenziswa uhlelo lokusebenza lokuhumusha izingcingo, futhi izwi olizwile lihlanganisiwe.";
            case "it":
                return "Ciao, questa chiamata è stata condotta utilizzando un'applicazione di traduzione delle chiamate e la voce che hai sentito era sintetizzata.";
            case "pt":
                return "Olá, esta chamada foi realizada usando um aplicativo de tradução de chamadas e a voz que você ouviu foi sintetizada.";
            case "pl":
                return "Dzień dobry, ta rozmowa została przeprowadzona przy użyciu aplikacji do tłumaczenia rozmów, a głos, który usłyszałeś, był zsyntetyzowany.";
            case "ar":
                return "مرحبًا، تم إجراء هذه المكالمة باستخدام تطبيق ترجمة المكالمات، والصوت الذي سمعته كان صوتًا مُركَّبًا.";
            case "tr":
                return "Merhaba, bu çağrı bir çağrı çeviri uygulaması kullanılarak gerçekleştirildi ve duyduğunuz ses sentezlendi.";
            case "ru":
                return "Здравствуйте, этот звонок был проведен с использованием приложения для перевода звонков, и услышанный вами голос был синтезирован.";
            case "nl":
                return "Hallo, dit gesprek werd gevoerd met een callvertaal-applicatie en de stem die u hoorde was gesynthetiseerd.";
            case "ja":
                return "こんにちは、この通話は通話翻訳アプリを使用して行われており、お聞きいただいた音声は合成音声です。";
            case "hi":
                return "नमस्ते, यह कॉल एक कॉल अनुवाद एप्लिकेशन का उपयोग करके आयोजित की गई थी, और आपने जो आवाज सुनी वह संश्लेषित थी।";
            case "sw":
                return "Halo, simu hii ilifanyika kwa kutumia programu ya kutafsiri simu, na sauti uliyoisikia ilitengenezwa.";
            case "ko":
                return "안녕하세요, 이 통화는 통화 번역 애플리케이션을 사용하여 진행되었으며, 들으신 음성은 합성된 음성입니다.";
            case "fi":
                return "Hei, tämä puhelu soitettiin puhelun käännössovelluksella, ja kuulemasi ääni oli syntetisoitu.";
            case "da":
                return "Hej, dette opkald blev foretaget ved hjælp af en opkaldsoversættelsesapplikation, og den stemme, du hørte, var syntetiseret.";
            // Norwegian keys share one sentence through stacked labels, the same way they do in
            // the two label switches above.
            case "no":
            case "nb":
                return "Hei, denne samtalen ble gjennomført ved hjelp av et ansettelsesoversettelsesprogram, og stemmen du hørte var syntetisert.";
            case "el":
                return "Γεια σας, αυτή η κλήση πραγματοποιήθηκε χρησιμοποιώντας μια εφαρμογή μετάφρασης κλήσεων και η φωνή που ακούσατε ήταν συντεθειμένη.";
            case "uk":
                return "Доброго дня, цей дзвінок було проведено за допомогою додатка для перекладу дзвінків, і голос, який ви чули, було синтезовано.";
            case "hu":
                return "Üdvözlöm, ez a hívás egy hívásfordító alkalmazás segítségével történt, és a hallott hang szintetizált volt.";
            case "th":
                return "สวัสดีครับ การสนทนานี้ดำเนินการโดยใช้แอปแปลภาษาในการโทร และเสียงที่คุณได้ยินเป็นเสียงสังเคราะห์";
            case "vi":
                return "Xin chào, cuộc gọi này được thực hiện bằng ứng dụng dịch cuộc gọi và giọng nói bạn nghe thấy là giọng nói tổng hợp.";
            case "bg":
                return "Здравейте, това обаждане беше проведено с приложение за превод на обаждания и гласът, който чухте, беше синтезиран.";
            case "cs":
                return "Dobrý den, tento hovor byl proveden pomocí aplikace pro překlad hovorů a hlas, který jste slyšeli, byl syntetizován.";
            case "sk":
                return "Dobrý deň, tento hovor bol uskutočnený pomocou aplikácie na preklad hovorov a hlas, ktorý ste počuli, bol syntetizovaný.";
            case "fa":
                return "سلام، این تماس با استفاده از یک برنامه ترجمه تماس انجام شد و صدایی که شنیدید سنتز شده بود.";
            case "hr":
                return "Pozdrav, ovaj poziv je obavljen pomoću aplikacije za prevođenje poziva, a glas koji ste čuli bio je sintetiziran.";
            case "sl":
                return "Pozdravljeni, ta klic je bil opravljen z uporabo aplikacije za prevajanje klicev in glas, ki ste ga slišali, je bil sintetiziran.";
            case "id":
                return "Halo, panggilan ini dilakukan menggunakan aplikasi terjemahan panggilan, dan suara yang Anda dengar adalah suara sintesis.";
            case "ms":
                return "Halo, panggilan ini dijalankan menggunakan aplikasi terjemahan panggilan, dan suara yang anda dengar adalah suara terhasil.";
            case "fil":
                return "Kumusta, ang tawag na ito ay isinagawa gamit ang isang application sa pagsasalin ng tawag, at ang boses na narinig mo ay na-synthesize.";
            case "af":
                return "Hallo, hierdie oproep is gemaak met behulp van 'n oproepvertalingsprogram, en die stem wat u gehoor het, is gesintetiseer.";
            case "ro":
                return "Bună ziua, acest apel a fost efectuat folosind o aplicație de traducere a apelurilor, iar vocea pe care ați auzit-o a fost sintetizată.";
            case "ur":
                return "ہیلو، یہ کال ایک کال ٹرانسلیشن ایپلیکیشن کا استعمال کرتے ہوئے کی گئی تھی، اور آپ نے جو آواز سنی تھی وہ سنتھیسائزڈ تھی۔";
            case "bn":
                return "হ্যালো, এই কলটি একটি কল অনুবাদ অ্যাপ্লিকেশন ব্যবহার করে পরিচালিত হয়েছে, এবং আপনি যে ভয়েস শুনেছেন তা সিন্থেসাইজড ছিল।";
            case "te":
                return "నమస్కారం, ఈ కాల్ కాల్ అనువాద అప్లికేషన్\u200cను ఉపయోగించి నిర్వహించబడింది మరియు మీరు విన్న వాయిస్ సింథసైజ్ చేయబడింది.";
            case "ta":
                return "வணக்கம், இந்த அழைப்பு ஒரு அழைப்பு மொழிபெயர்ப்பு பயன்பாட்டைப் பயன்படுத்தி நடத்தப்பட்டது, நீங்கள் கேட்ட குரல் தொகுக்கப்பட்டது.";
            case "lt":
                return "Sveiki, šis skambutis buvo atliktas naudojant skambučių vertimo programą, o jūsų girdimas balsas buvo susintetintas.";
            case "lv":
                return "Sveiki, šis zvans tika veikts, izmantojot zvanu tulkošanas lietojumprogrammu, un balss, ko dzirdējāt, tika sintezēta.";
            case "et":
                return "Tere, see kõne tehti kõnetõlke rakenduse abil ja hääl, mida kuulsite, oli sünteesitud.";
            case "is":
                return "Halló, þetta símtal var framkvæmt með símtalaþýðingarforriti og röddin sem þú heyrðir var búin til.";
            case "sr":
                return "Здраво, овај позив је обављен помоћу апликације за превођење позива, а глас који сте чули је синтетизован.";
            case "az":
                return "Salam, bu zəng zəng tərcüməsi tətbiqindən istifadə edilərək həyata keçirildi və eşitdiyiniz səs sintez edilmişdi.";
            case "ga":
                return "Dia duit, rinneadh an glao seo ag baint úsáide as feidhmchlár aistriúcháin glaonna, agus bhí an guth a chuala tú sintéiseithe.";
            case "cy":
                return "Helo, cynhaliwyd yr alwad hon gan ddefnyddio rhaglen cyfieithu galwadau, ac roedd y llais a glywsoch wedi'i syntheseiddio.";
            case "eu":
                return "Kaixo, dei hau deiak itzultzeko aplikazio bat erabiliz egin da, eta entzun duzun ahotsa sintetizatu egin da.";
            case "hy":
                return "Բարև, այս զանգն իրականացվել է զանգերի թարգմանության հավելվածի միջոցով, և ձեր լսած ձայնը սինթեզված էր:";
            case "ka":
                return "გამარჯობა, ეს ზარი განხორციელდა ზარის თარგმნის აპლიკაციის გამოყენებით და ხმა, რომელიც მოისმინეთ, სინთეზირებული იყო.";
            case "am":
                return "ሰላም፣ ይህ ጥሪ የተካሄደው የጥሪ ትርጉም መተግበሪያን በመጠቀም ነው፣ እና የሰሙት ድምፅ የተዋሃደ ነው።";
            case "si":
                return "ආයුබෝවන්, මෙම ඇමතුම ඇමතුම් පරිවර්තන යෙදුමක් භාවිතයෙන් සිදු කරන ලද අතර, ඔබ ඇසූ හඬ සංස්ලේෂණය කරන ලදී.";
            case "ne":
                return "नमस्ते, यो कल कल अनुवाद अनुप्रयोग प्रयोग गरेर सञ्चालन गरिएको थियो, र तपाईंले सुन्नुभएको आवाज संश्लेषित थियो।";
            case "ml":
                return "നമസ്കാരം, ഒരു കോൾ വിവർത്തന ആപ്ലിക്കേഷൻ ഉപയോഗിച്ചാണ് ഈ കോൾ നടത്തിയത്, നിങ്ങൾ കേട്ട ശബ്ദം സിന്തസൈസ് ചെയ്തതാണ്.";
            case "kn":
                return "ನಮಸ್ಕಾರ, ಈ ಕರೆಯನ್ನು ಕರೆ ಅನುವಾದ ಅಪ್ಲಿಕೇಶನ್ ಬಳಸಿ ಮಾಡಲಾಗಿದೆ ಮತ್ತು ನೀವು ಕೇಳಿದ ಧ್ವನಿಯನ್ನು ಸಂಶ್ಲೇಷಿಸಲಾಗಿದೆ.";
            case "gu":
                return "નમસ્તે, આ કૉલ કૉલ અનુવાદ એપ્લિકેશનનો ઉપયોગ કરીને કરવામાં આવ્યો હતો, અને તમે જે અવાજ સાંભળ્યો હતો તે સંશ્લેષિત હતો.";
            case "mr":
                return "नमस्कार, हा कॉल कॉल भाषांतर अ\u200dॅप्लिकेशन वापरून केला गेला होता आणि तुम्ही ऐकलेला आवाज संश्लेषित होता.";
            case "pa":
                return "ਸਤਿ ਸ੍ਰੀ ਅਕਾਲ, ਇਹ ਕਾਲ ਇੱਕ ਕਾਲ ਅਨੁਵਾਦ ਐਪਲੀਕੇਸ਼ਨ ਦੀ ਵਰਤੋਂ ਕਰਕੇ ਕੀਤੀ ਗਈ ਸੀ, ਅਤੇ ਜੋ ਆਵਾਜ਼ ਤੁਸੀਂ ਸੁਣੀ ਸੀ ਉਹ ਸਿੰਥੇਸਾਈਜ਼ ਕੀਤੀ ਗਈ ਸੀ।";
            case "uz":
                return "Salom, bu qo'ng'iroq qo'ng'iroqlarni tarjima qilish ilovasi yordamida amalga oshirildi va siz eshitgan ovoz sintez qilingan.";
            case "mn":
                return "Сайн байна уу, энэ дуудлагыг дуудлага орчуулах програм ашиглан хийсэн бөгөөд таны сонссон дуу хоолойг нийлэгжүүлсэн болно.";
            case "ca":
                return "Hola, aquesta trucada s'ha realitzat mitjançant una aplicació de traducció de trucades i la veu que heu escoltat ha estat sintetitzada.";
            case "as":
                return "নমস্কাৰ, এই কলটো এটা কল অনুবাদ এপ্লিকেচন ব্যৱহাৰ কৰি কৰা হৈছিল, আৰু আপুনি শুনা মাতটো সংশ্লেষিত কৰা হৈছিল।";
            case "bs":
                return "Zdravo, ovaj poziv je obavljen pomoću aplikacije za prevođenje poziva, a glas koji ste čuli je sintetizovan.";
            case "sq":
                return "Përshëndetje, kjo thirrje u krye duke përdorur një aplikacion për përkthimin e thirrjeve dhe zëri që dëgjuat ishte i sintetizuar.";
            case "gl":
                return "Ola, esta chamada realizouse usando unha aplicación de tradución de chamadas e a voz que escoitou foi sintetizada.";
            case "mk":
                return "Здраво, овој повик беше направен со помош на апликација за превод на повици, а гласот што го слушнавте беше синтетизиран.";
            case "sv":
                return "Hej, detta samtal genomfördes med en samtalsöversättningsapplikation och rösten du hörde var syntetiserad.";
            case "my":
                return "မင်္ဂလာပါ၊ ဤဖုန်းခေါ်ဆိုမှုကို ဖုန်းခေါ်ဆိုမှုဘာသာပြန်အက်ပ်လီကေးရှင်းကို အသုံးပြု၍ ပြုလုပ်ထားပြီး သင်ကြားခဲ့ရသည့်အသံကို ပေါင်းစပ်ထားသည်။";
            case "he":
                return "שלום, שיחה זו בוצעה באמצעות אפליקציית תרגום שיחות, והקול ששמעת סונתז.";
            case "ps":
                return "سلام، دا اړیکه د تلیفون ژباړې غوښتنلیک په کارولو سره ترسره شوې، او هغه غږ چې تاسو یې اوریدلی ترکیب شوی و.";
            case "jv":
                return "Halo, telpon iki ditindakake nggunakake aplikasi terjemahan telpon, lan swara sing sampeyan krungu disintesis.";
            case "kk":
                return "Сәлеметсіз бе, бұл қоңырау қоңырауды аудару қолданбасы арқылы жасалды және сіз естіген дауыс синтезделген.";
            case "km":
                return "សួស្តី ការហៅទូរសព្ទនេះត្រូវបានធ្វើឡើងដោយប្រើកម្មវិធីបកប្រែការហៅទូរសព្ទ ហើយសំឡេងដែលអ្នកបានឮត្រូវបានសំយោគ។";
            case "lo":
                return "ສະບາຍດີ, ການໂທນີ້ແມ່ນດຳເນີນການໂດຍໃຊ້ແອັບພລິເຄຊັນແປພາສາການໂທ, ແລະສຽງທີ່ທ່ານໄດ້ຍິນແມ່ນສັງເຄາະ.";
            case "mt":
                return "Bongu, din is-sejħa saret bl-użu ta' applikazzjoni tat-traduzzjoni tas-sejħiet, u l-vuċi li smajt ġiet sintetizzata.";
            case "or":
                return "ନମସ୍କାର, ଏହି କଲ୍ ଏକ କଲ୍ ଅନୁବାଦ ପ୍ରୟୋଗ ବ୍ୟବହାର କରି କରାଯାଇଥିଲା ଏବଂ ଆପଣ ଶୁଣିଥିବା ସ୍ୱର ସିନ୍ଥେସାଇଜ୍ ହୋଇଥିଲା।";
            case "so":
                return "Fadlan ogow, wicitaankan waxaa la sameeyay iyadoo la adeegsanayo codsi turjumaad wicitaan ah, codka aad maqashayna wuxuu ahaa mid la isku daray.";
            // This default is what English tags receive. A change to the English wording belongs
            // here, because no "en" case exists in this switch.
            default:
                return "Hello, this call was conducted using a call translation application, and the voice you heard was synthesized."; // Fallback for unsupported locales
        }
    }

    /**
     * Returns a language's name written in that language, for display. Unlike the other three
     * lookups, this switch has an "en" case and separate "no" and "nb" cases. Its default returns
     * the caller's original argument, not the normalized key and not an English string.
     */
    public static String getLanguageName(String lang) {
        String baseLang = getBaseLang(lang);
        // Traced examples: "nb-NO" becomes "nb" and gives "Norsk bokmål", "no" gives "Norsk",
        // "zh-HK" becomes "zh-tw" and gives the traditional name, and "ZH-CN" becomes "zh" and
        // gives the simplified name.
        switch (baseLang) {
            case "zh":
                return "中文";
            case "zh-tw":
                return "繁體中文";
            case "yue":
                return "粤语";
            case "wuu":
                return "吴语";
            // This case is needed because the default here returns lang itself. Without it,
            // "en-US" would come back as "en-US" instead of "English".
            case "en":
                return "English";
            case "es":
                return "Español";
            case "fr":
                return "Français";
            case "de":
                return "Deutsch";
            case "zu":
                return "isiZulu";
            case "it":
                return "Italiano";
            case "pt":
                return "Português";
            case "pl":
                return "Polski";
            case "ar":
                return "العربية";
            case "tr":
                return "Türkçe";
            case "ru":
                return "Русский";
            case "nl":
                return "Nederlands";
            case "ja":
                return "日本語";
            case "hi":
                return "हिन्दी";
            case "sw":
                return "Kiswahili";
            case "ko":
                return "한국어";
            case "fi":
                return "Suomi";
            case "da":
                return "Dansk";
            // "no" and "nb" get different names here, although they share text in the other three
            // switches.
            case "no":
                return "Norsk";
            case "nb":
                return "Norsk bokmål";
            case "el":
                return "Ελληνικά";
            case "uk":
                return "Українська";
            case "hu":
                return "Magyar";
            case "th":
                return "ไทย";
            case "vi":
                return "Tiếng Việt";
            case "bg":
                return "Български";
            case "cs":
                return "Čeština";
            case "sk":
                return "Slovenčina";
            case "fa":
                return "فارسی";
            case "hr":
                return "Hrvatski";
            case "sl":
                return "Slovenščina";
            case "id":
                return "Bahasa Indonesia";
            case "ms":
                return "Bahasa Melayu";
            case "fil":
                return "Filipino";
            case "af":
                return "Afrikaans";
            case "ro":
                return "Română";
            case "ur":
                return "اردو";
            case "bn":
                return "বাংলা";
            case "te":
                return "తెలుగు";
            case "ta":
                return "தமிழ்";
            case "lt":
                return "Lietuvių";
            case "lv":
                return "Latviešu";
            case "et":
                return "Eesti";
            case "is":
                return "Íslenska";
            case "sr":
                return "Српски";
            case "az":
                return "Azərbaycan";
            case "ga":
                return "Gaeilge";
            case "cy":
                return "Cymraeg";
            case "eu":
                return "Euskara";
            case "hy":
                return "Հայերեն";
            case "ka":
                return "ქართული";
            case "am":
                return "አማርኛ";
            case "si":
                return "සිංහල";
            case "ne":
                return "नेपाली";
            case "ml":
                return "മലയാളം";
            case "kn":
                return "ಕನ್ನಡ";
            case "gu":
                return "ગુજરાતી";
            case "mr":
                return "मराठी";
            case "pa":
                return "ਪੰਜਾਬੀ";
            case "uz":
                return "Oʻzbek";
            case "mn":
                return "Монгол";
            case "ca":
                return "Català";
            case "as":
                return "অসমীয়া";
            case "bs":
                return "Bosanski";
            case "sq":
                return "Shqip";
            case "gl":
                return "Galego";
            case "mk":
                return "Македонски";
            case "sv":
                return "Svenska";
            case "my":
                return "မြန်မာ";
            case "he":
                return "עברית";
            case "ps":
                return "پښتو";
            case "jv":
                return "Basa Jawa";
            case "kk":
                return "Қазақ";
            case "km":
                return "ខ្មែរ";
            case "lo":
                return "ລາວ";
            case "mt":
                return "Malti";
            case "or":
                return "\u0b13\u0b21\u0b3c\u0b3f\u0b06";
            case "so":
                return "Soomaali";
            // The returned value keeps the caller's original casing and region, so "XX-YY" comes
            // back as "XX-YY", not "xx". A null argument never reaches this branch, because
            // getBaseLang maps null to "en" and the "en" case above matches it.
            default:
                return lang; // fallback to locale string if unknown
        }
    }
}

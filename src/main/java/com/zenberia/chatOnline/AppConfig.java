package com.zenberia.chatOnline;

/**
 * Holds process-wide mutable state that other classes read and assign directly: the URL of the
 * post last tapped in the feed list, a pending URL, the feed paging counters, two integer flags,
 * four 16-byte arrays and a large set of string constants. Every field is public, static and
 * non-final, so a write from any class is seen by every reader at once and lasts only while the
 * process lives. Most string constants come in pairs: an encoded* field near the top and an
 * unprefixed field with the same root name further down.
 */
public final class AppConfig {

    public static String configString01="FUCK YOU REVERSE ENGINEERS(^_^)";
    /**
     * PostAdapter sets this when a row is tapped, just before it starts postDisplay with an Intent
     * that carries no extras, so this field is how the choice reaches that screen. It is null
     * before the first tap and keeps the last tapped URL until it is reassigned.
     */
    public static String selectedPostUrl;
    /**
     * No initial value is given, so this stays null until some class assigns it.
     */
    public static String pendingUrl;
    /* Feed paging: the page being read, the feed's page count, and the highest page fetched (also the rows a list needs before the next page loads). */
    public static int currentPage = 1, totalPages, maxPage = 5;
    /**
     * Paired by name with baseUrl further down, but the two strings differ, so reading one in
     * place of the other gives a different value.
     */
    public static String encodedBaseUrl = "WAKsPrvf3Q01IR+pKRcPxzU1VXny96CkpuemeDZUxcCP1d+zMzTaoI9v4WE4xZYS";
    public static String encodedSeparator = "i3WLqz3wHprICiYphMFjtw==";
    public static String encodedUsersNode = "RHeqrXx+JNnEqMKyYZ22/w==";
    public static String configString05 = "ljflaih@!nh-";
    public static String decoderSalt = "lifgsdfliouqwey45p937gku3gfekqwgeilg!l`gulgfldglll";
    public static String encodedUserListPrefix = "a4J0S5HygJil+BB9mzfd2g==";
    public static String configString08 = "nmgkuysrgewro-";
    public static String encodedUsernamePrefix = "CCV3eoQ6QdooK/FEV+0l0A==";
    public static String configString10 = "idsyghk!@vjlg@hkcj-";
    public static String encodedChatNodeSuffix = "Tez4uzs2qf/cZ4EG7d3t5lKMjH0opKK3ka35T4PQnVs=";
    public static String decoderKey = "lflufjyfulglfhj,fu#!64i876986709gfdghdsffk;rhew;orh";
    public static String configString13 = "kgiufhkt5jsj!3j-";
    public static String encodedRoomPrefix = "RiYUvX6MSspVB/ogeeub8igUmVOBJr+0M9S4OMJ2WJY=";
    public static String encodedMesgReceivedNode = "jPIUpp/OtYeciUBi3LwtjA==";
    public static String encodedGroupMesgNode = "ouc1x6H7VTsduCfWmvy7qA==";
    public static String encodedRoomMesgNode = "Ji8dpCwiXgh9hlI/197Zug==";
    public static String encodedUrlSuffix = "DQjtlbadO0IS9C1rdxDLeQ==";
    public static String encodedNameSeparator = "KlSbhoGdNwYUOYz+g4bVqw==";
    public static String encodedPairSeparator = "SNMKRLzQpXfYOM/oCWiKtw==";
    /* Placeholder byte values. */
    public static byte[] configBytes01 = new byte[16];
    /**
     * As a public non-final array, any class can overwrite its contents or replace it, and the
     * change is seen by every reader.
     */
    public static byte[] decoderIv = new byte[16];
    public static byte[] configBytes03 = new byte[16];
    public static byte[] configBytes04 = new byte[16];
    public static String configString21 = "FUCK YOU REVERSE ENGINEERS(^_^)";
    /**
     * Each encoded*Room field from here down has an unprefixed room field further down (indiaRoom
     * for encodedIndiaRoom, and so on). That field starts with the same characters but is longer,
     * so the two strings are never equal.
     */
    public static String encodedIndiaRoom = "qeZsQqgZB50LhRX0SW40dg==";
    public static String encodedUsRoom = "YeJo4Q81UNKBQ1o4VQoKcg==";
    public static String encodedIndianAdultRoom = "z//zFMuNPAvDZxFJLlYEdQ==";
    public static String encodedTamilRoom = "UWYUJU2E9rhE39QgWMz+3w==";
    public static String configString26 = "nsLWQW90Uv9ScfBJu8nL6w==";
    public static String configString27 = "8XiqCNtO9ZYKP0kpHEiEnA==";
    public static String encodedTeluguRoom = "kdESasbmNdz+2rh+frVF4Q==";
    public static String configString29 = "Fm4ce7m9Q5dt9UxD6scQNA==";
    public static String encodedFeedUrlPrefix = "u0PunHat9fmmdqa7vXqj6K5o3YyVb36AiuEImRDudLJ+J33DOuXmefMEkkXj46lK";
    public static String encodedKeralaRoom = "427lMTGsNdEZ8MC7Cn1A9A==";
    public static String encodedDelhiRoom = "a++9YNUkEAAM+Cx8oQ/XPg==";
    public static String configString33 = "V4yeV9YJpEcopzrKEJ/lfg==";
    public static String configString34 = "8piEPhyMP2kUc4F5YDTJkw==";
    public static String configString35 = "jl/Bhj5a9HdMiChteKfzGQ==";
    public static String configString36 = "rjUtZLBhXlYgKeo+nQESJQ==";
    public static String configString37 = "Gb6dcidYuOkXutRBvjz9tQ==";
    public static String encodedEnglishRoom = "3ijet1oto1NqHMF8rwqi/g==";
    public static String configString39 = "BH5DyS/E3a1vHswANCbQSQ==";
    public static String encodedAdsRoom = "hwEy5MXptczPzQXbOfeW+A==";
    public static String encodedLesbianRoom = "ItwrsIUbA3LTPPhHgI9/EQ==";
    public static String encodedBangaloreRoom = "T/YXreqGLtlvl8D5A9EpSg==";
    public static String encodedCanadaRoom = "zr5gARYFcAqqK/L/cfGmqg==";
    public static String encodedUkRoom = "0iIyjj46tERAsEBnwCJNJw==";
    public static String encodedJapanRoom = "soNAkIBziWVGpRf9P4l9cA==";
    public static String encodedChinaRoom = "V6hRY2MXEqqioi+3vEZFRg==";
    public static String configString47 = "TQQLOHhec/MqeLHn8/yz+Q==";
    public static String configString48 = "frU1maidyMMJ1QSoY1YkiA==";
    public static String configString49 = "TrDl0TjobqqVMml0HEtE9A==";
    public static String configString50 = "E2FTU73TmHmCNdgXWVmuxw==";
    public static String configString51 = "MFDSt7SIa5dX/W4tKei85w==";
    public static String encodedPakistanRoom = "gxcnw8+FYxOq68HM5NkuEQ==";
    public static String indiaRoom = "qeZsQqgZgdfgsdgdgdfgdfgdfgW40dg==";
    public static String usRoom = "YeJo4Q81UNKBQ1o4VQfgdzgzgsgdoKcg==";
    public static String indianAdultRoom = "z//zFMuNPAvDZxFJLlYEdgdfgdfgdQ==";
    public static String tamilRoom = "UWYUJU2E9rhhxchdgzdfgdgE39QgWMz+3w==";
    public static String configString57 = "nsLWQW90Uv9ScfBJu8gdgdfgdfgdfnL6w==";
    public static String configString58 = "8XiqCNtO9ZYKP0kpHEgdgdgdsgiEnA==";
    public static String teluguRoom = "kdESasbmNdz+2rh+frVF4gdfgfdsgdQ==";
    public static String configString60 = "Fm4ce7m9Q5dt9UxD6scQNdgdgdA==";
    public static String keralaRoom = "427lMTGsNdEZ8MC7Cn1dgdgdfgfdA9A==";
    public static String delhiRoom = "a++9YNUkEAAM+Cx8oQ/XgdsgdfsPg==";
    public static String configString63 = "V4yeV9YJpEcopgfdsgdsgdszrKEJ/lfg==";
    public static String configString64 = "8piEPhyMP2kUc4F5dsfgsggsdgdgdYDTJkw==";
    public static String configString65 = "jl/Bhj5a9HdMiChteewrtewterrKfzGQ==";
    public static String configString66 = "rjUtZLBhXlYgKeo+nQESJertreQ==";
    public static String configString67 = "Gb6dcidYuOkXutRBvjz9tQ==ertretetr";
    public static String englishRoom = "3ijet1oto1NqHMF8rwteertertertqi/g==";
    public static String configString69 = "BH5DySerterter/E3a1vHswANCbQSQ==";
    public static String adsRoom = "hwEy5MXptczPzQXbOfeWterterwt+A==";
    public static String lesbianRoom = "ItwrsIUbA3LTPPhHgI9/EQ=eerterttr=";
    public static String bangaloreRoom = "T/YXreqGLtlvlert8D5A9EpSg==";
    public static String canadaRoom = "zr5gARYFcAqqK/etrertL/cfGmqg==";
    public static String ukRoom = "0iIyjj46tERAsEBnwCJNJwterwtwert==";
    public static String japanRoom = "soNAkIBziWVGpRf9P4lertert9cA==";
    public static String chinaRoom = "V6hRY2MXEqqioi+3vEZFertertRg==";
    public static String configString77 = "TQQLOHhec/MqeLHn8/yztertert+Q==";
    public static String configString78 = "frU1maidyMMJ1QSoY1YtretetkiA==";
    public static String configString79 = "TrDl0TjobqqVMml0HEtE9ertertA==";
    public static String configString80 = "E2FTU73TmHmCNdgXWVmuxtertetertetw==";
    public static String configString81 = "MFDSt7SIa5dX/W4tKei85wtertertre==";
    public static String pakistanRoom = "gxcnw8+FYxOq68HM5NkuEetertetQ==";
    /**
     * Unprefixed counterparts of the encoded* fields near the top. From here through
     * feedUrlSuffix, only roomMesgNode, nameSeparator, pairSeparator and feedUrlPrefix hold the
     * same text as their encoded* partner; every other pair differs.
     */
    public static String baseUrl = "W2XKKGEZgiXD2hsdgdsgdsfhdfjgd7igkhjjlkhjiulfhdskfgslukafgasdkfLKO7Lr5wcggUHpe+2j3WATqcJKmwhniUeD8DwUo+jCEfKdlfkD";
    public static String separator = "i3WLqz3ysuifsljkhfglsfgsdfwHprICiYphMFjtw==";
    public static String usersNode = "RHeqrXx+udgslfuslgafsfJNnEqMKyYZ22/w==";
    public static String userListPrefix = "yAZ40HPVfHpMailudg;asfhsdkf+JGeLVMTVQ==";
    public static String usernamePrefix = "lisudfghdkuaflg;sdkjfh;dksalfh;lsaf==";
    public static String chatNodeSuffix = "Tez4uzs2qfsdfsdgd/cZ4EG7d3t5t0LWqYZe3S8ueVfofWWm20=";
    public static String roomPrefix = "SSGpUCgdadfsgafdsgP/gLQdJpEoBRnz1A==";
    public static String mesgReceivedNode = "jPIUppadsgfgsdfukydsagfk/OtYeciUBi3LwtjA==";
    public static String groupMesgNode = "ouc1xsyagdfoias6H7VTsduCfWmvy7qA==";
    public static String urlSuffix = "fsadiulfgilsaduhfil;safgasufik==";
    public static String roomMesgNode = "Ji8dpCwiXgh9hlI/197Zug==";
    public static String nameSeparator = "KlSbhoGdNwYUOYz+g4bVqw==";
    public static String pairSeparator = "SNMKRLzQpXfYOM/oCWiKtw==";
    public static String feedUrlPrefix = "u0PunHat9fmmdqa7vXqj6K5o3YyVb36AiuEImRDudLJ+J33DOuXmefMEkkXj46lK";
    public static String encodedFeedUrlSuffix = "kkjUUR9UGPZTK9FQ5y9itA==";
    public static String feedUrlSuffix = "jfhadgsuifgaidhgidfglkouio==";
    /**
     * Both flags start at 1 and, like every field here, can be reassigned by any class.
     */
    public static int configFlag01 = 1;
    public static int configFlag02 = 1;
}

/*
 * Maps a language code and a menu key to a web link. A lazily created singleton fills a static
 * table of six languages, each with the same five keys, the first time getInstance runs. GetLink
 * falls back to English for an unknown language but returns an empty string for an unknown key.
 */
package android.imobie.com.util;

import java.util.HashMap;

public class LinksConfig
{
    private static LinksConfig instance = null;
    private  LinksConfig()
    {}
    /**
     * The outer key is the language code and the inner key the menu item. It stays null until
     * InitConfig runs, which getInstance does before returning the first instance, so GetLink
     * always sees a filled table.
     */
    private static HashMap<String,HashMap<String,String>> links;
    private static void InitConfig()
    {
        links = new HashMap<String,HashMap<String,String>>();
        //en
        HashMap<String,String> enUrls = new HashMap<String,String>();
        // Every language map carries the same five keys because GetLink has no per-key fallback: a
        // key missing from one language returns "" there rather than the English link.
        enUrls.put("about_us","https://www.vendor.example/company/");
        enUrls.put("about_anytrans","https://www.vendor.example/product/phone-manager.htm?ref=apk");
        enUrls.put("contact_us","https://support.vendor.example/support/create_ticket.php");
        enUrls.put("faq","https://www.vendor.example/faq/product-for-ios-faqs.htm");
        enUrls.put("guide","https://www.vendor.example/guide/product/get-started-ios.htm");
        links.put("en",enUrls);
        //fr
        HashMap<String,String> frUrls = new HashMap<String,String>();
        // The French, German, Spanish and Japanese maps differ from English in their localized
        // hosts and guide pages, while the support and FAQ entries largely repeat the English
        // ones.
        frUrls.put("about_us","https://fr.vendor.example/company/");
        frUrls.put("about_anytrans","https://fr.vendor.example/product/phone-manager.htm?ref=apk");
        frUrls.put("contact_us","https://support.vendor.example/support/create_ticket.php");
        frUrls.put("faq","https://www.vendor.example/faq/product-for-ios-faqs.htm");
        frUrls.put("guide","https://fr.vendor.example/guide/product/commencer-avec-product-ios.htm");
        links.put("fr",frUrls);
        //ar
        HashMap<String,String> arUrls = new HashMap<String,String>();
        arUrls.put("about_us","https://ar.vendor.example/company/");
        arUrls.put("about_anytrans","https://ar.vendor.example/product/phone-manager.htm?ref=apk");
        arUrls.put("contact_us","https://support.vendor.example/support/create_ticket.php");
        arUrls.put("faq","https://www.vendor.example/faq/product-for-ios-faqs.htm");
        arUrls.put("guide","https://www.vendor.example/guide/product/get-started-ios.htm");
        links.put("ar",arUrls);
        //de
        HashMap<String,String> deUrls = new HashMap<String,String>();
        deUrls.put("about_us","https://de.vendor.example/company/");
        deUrls.put("about_anytrans","https://de.vendor.example/product/phone-manager.htm?ref=apk");
        deUrls.put("contact_us","https://support.vendor.example/support/create_ticket.php");
        deUrls.put("faq","https://www.vendor.example/faq/product-for-ios-faqs.htm");
        deUrls.put("guide","https://de.vendor.example/guide/product/anfang.htm");
        links.put("de",deUrls);
        //es
        HashMap<String,String> esUrls = new HashMap<String,String>();
        esUrls.put("about_us","https://es.vendor.example/company/");
        esUrls.put("about_anytrans","https://es.vendor.example/product/phone-manager.htm?ref=apk");
        esUrls.put("contact_us","https://support.vendor.example/support/create_ticket.php");
        esUrls.put("faq","https://www.vendor.example/faq/product-for-ios-faqs.htm");
        esUrls.put("guide","https://es.vendor.example/guide/product/inicio.htm");
        links.put("es",esUrls);
        //ja
        HashMap<String,String> jaUrls = new HashMap<String,String>();
        jaUrls.put("about_us","https://jp.vendor.example/company/");
        jaUrls.put("about_anytrans","https://jp.vendor.example/product/phone-manager.htm?ref=apk");
        jaUrls.put("contact_us","https://support.vendor.example/support/create_ticket.php");
        jaUrls.put("faq","https://jp.vendor.example/faq/product-faqs.htm");
        jaUrls.put("guide","https://jp.vendor.example/guide/product/get-started.htm");
        links.put("ja",jaUrls);
     }

     /**
      * Unknown language codes, including null, switch to "en"; a missing item returns "" and logs
      * the chosen language's about_us link. For example, ("pt", "faq") gives the English FAQ link,
      * and ("de", "blog") gives "" and logs the German about_us link.
      */
     public String GetLink(String lauguge,String itemmenu)
     {
         String url = "";
         if(!links.containsKey(lauguge))
             lauguge = "en";
         if(links.get(lauguge).containsKey(itemmenu))
            url = links.get(lauguge).get(itemmenu);
         else
         {
             LogMessagerUtil.WirteLog("LinksConfig","get link default:" + links.get(lauguge).get("about_us"));
         }
         return url;
     }
     /**
      * InitConfig runs only on the call that creates the instance, so the table is built once and
      * later calls reuse it.
      */
     public static LinksConfig getInstance() {
        if(instance == null)
        {
            instance = new LinksConfig();
            InitConfig();
        }
        return instance;
     }
}

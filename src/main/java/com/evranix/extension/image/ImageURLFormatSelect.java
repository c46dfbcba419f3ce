/*
 * Picks a URL formatter by host. A lazily created singleton maps hosts to formatter instances,
 * runs the chosen formatter's ImageURLParse on the full URL and returns it. Unknown hosts fall
 * back to one shared default formatter. Formatters are reused objects, so a returned formatter
 * holds only the most recently parsed URL.
 */
package com.evranix.extension.image;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class ImageURLFormatSelect {
    private Map<String,ImageURLFormat> domainDict;
    private static ImageURLFormat defaultImageURLFormat;
    private static ImageURLFormatSelect mSelect;

    private ImageURLFormatSelect(){
        Init();
    }

    public static ImageURLFormatSelect getInstance(){
        if(mSelect == null){
            mSelect = new ImageURLFormatSelect();
        }
        return mSelect;
    }

    private void Init(){
        domainDict = new HashMap<String, ImageURLFormat>();
        domainDict.put("image.ishirble.com",new AliImageURLFormatParse());
        defaultImageURLFormat = new ImageURLFormatParse();
    }

    /**
     * The first registration for a host wins; later registrations for the same host are ignored.
     */
    public void addDomain(String domain,ImageURLFormat format){
        if(!domainDict.containsKey(domain)) {
            domainDict.put(domain, format);
        }
    }

    public ImageURLFormat getImageURLFormat(URL Url){
        String key = Url.getHost();
        ImageURLFormat format = domainDict.get(key);
        if(format != null){
            format.ImageURLParse(Url.toString());
        }else{
            defaultImageURLFormat.ImageURLParse(Url.toString());
            format = defaultImageURLFormat;
        }
        return format;
    }
}

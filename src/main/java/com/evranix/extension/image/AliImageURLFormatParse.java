package com.evranix.extension.image;

import com.evranix.extension.ExtensionConfig;

public class AliImageURLFormatParse implements ImageURLFormat{
    private String urlSrc;
    private String urlDst;
    private AliImage AImg;
    public void ImageURLParse(String url){
        this.urlSrc = url;
        this.urlDst = url;

        AImg = new AliImage(url);

        urlDst = AImg.resetUrl("100");
    }

    public String getURL(){
        return this.urlDst;
    }

    static class AliImage{
        private String urlSrc;
        private String baseUrl;
        private String[] action;
        private String format;

        public AliImage(String url){
            this.parseUrl(url);
        }
        public void parseUrl(String url){
            this.urlSrc = url;
            // Both splits must give exactly two parts; otherwise action and format stay null and
            // resetUrl returns the source URL. A '.' in the base part does no harm, since only the
            // text after '@' is split on dots.
            String[] strs = url.split("@");
            if(strs.length == 2) {
                String actionAndFormat = strs[1];
                this.baseUrl = strs[0];
                strs = actionAndFormat.split("\\.");
                if (strs.length == 2) {
                    this.format = strs[1];
                    this.action = strs[0].split("_");
                }
            }
        }

        public String resetUrl(){
            return resetUrl("100");
        }

        public String resetUrl(String q){
            String result;
            StringBuilder builder = new StringBuilder();
            builder.append(this.baseUrl + "@");
            Boolean q_flag = false;
            if(action!= null && format != null) {
                for(int index = 0;index < this.action.length;index++) {
                    if(index != 0) {
                       builder.append("_");
                    }
                    // Any action ending in q is treated as the quality token, and it is rewritten
                    // in place in the stored array.
                    if(action[index].endsWith("q")){
                        action[index] = q+"q";
                        q_flag = true;
                    }
                    builder.append(action[index]);
                }
                if(!q_flag){
                    builder.append("_" + q +"q");
                }
                if(ExtensionConfig.getUseWebpImage()) {
                    builder.append(".webp");
                }else{
                    builder.append("."+format);
                }
                result = builder.toString();
            }else{
                result = this.urlSrc;
            }
            return result;
        }
    }
}

/*
 * Turns SoftInfo elements into AppInfo entries appended to settings.extraList, and keeps a
 * Template's theme attribute and text in the settings. Each SoftInfo start tag creates the current
 * entry and its end tag appends it, so child elements are handled only between those two tags. The
 * text buffer is cleared at every start tag and read at the matching end tag.
 */
package com.jallaren.antivirus.store.download;

import com.jallaren.antivirus.blocklist.PaymentConfig;
import com.jallaren.antivirus.store.billing.AppInfo;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public class SoftInfoParser  {

    private StringBuffer text;
    private PaymentConfig settings;
    private AppInfo currentSoft;
    private static SoftInfoParser instance;

    private SoftInfoParser(PaymentConfig settings) {

        this.settings = settings;
        text = new StringBuffer();
        if (this.settings.extraList == null) {
            this.settings.extraList = new ArrayList<AppInfo>();
        }
    }

    public static SoftInfoParser getInstance(PaymentConfig settings) {
        if (instance == null) {
           instance=new SoftInfoParser(settings);
        }
        return instance;
    }

    public void reset (){
       instance=null;
    }
    
    public void onEndElement(String uri, String localName, String qName) {

        // Element text goes to setters by the mapping below, for example SoftDesc text into
        // setIconUrl and PackageName into setSoftId. A child element outside a SoftInfo finds
        // currentSoft null and throws NullPointerException.
        if (localName.equals("SoftName")) {
            currentSoft.setAppName(text.toString());
        } else if (localName.equals("SoftDesc")) {
            currentSoft.setIconUrl(text.toString());
        } else if (localName.equals("SoftIcon")) {
            currentSoft.setDownloadUrl(text.toString());
        } else if (localName.equals("Version")) {
            currentSoft.setDescription(text.toString());
        } else if (localName.equals("Points")) {
            currentSoft.setVersion(text.toString());
        } else if (localName.equals("DownLoadUrl")) {
            currentSoft.setCategory(text.toString());
        } else if (localName.equals("PackageName")) {
            currentSoft.setSoftId(text.toString());
        } else if (localName.equals("SoftInfo")) {
            settings.extraList.add(currentSoft);
            currentSoft = null;

        } else if (localName.equals("Template")) {
            settings.extraText = text.toString();
        }

    }

    public void onStartElement(String uri, String localName, String qName, Attributes attributes) {
        text.setLength(0);

        if (localName.equals("SoftInfo")) {
            currentSoft = new AppInfo();
            currentSoft.setPackageName(attributes.getValue("id"));
        } else if (localName.equals("Version")) {
            currentSoft.setMd5(attributes.getValue("Code"));
        } else if (localName.equals("Template")) {
            settings.linkText = attributes.getValue("theme");            
        }
    }

    public void onCharacters(char[] ch, int start, int length) {
        text.append(ch, start, length);

    }

}

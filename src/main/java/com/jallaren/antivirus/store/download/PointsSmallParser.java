/*
 * Builds points-mall products from SAX-style start, characters and end events, and stores the
 * mall's description and entrance message in preferences. Character data collects in one buffer
 * that is cleared at each start tag and read at each end tag, so only text since the latest start
 * tag counts. An Option start with attributes creates a product, Name and Desc fill it, and the
 * Option end appends it.
 */
package com.jallaren.antivirus.store.download;

import com.jallaren.antivirus.blocklist.PaymentConfig;
import com.jallaren.antivirus.settings.ListPref;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.store.points.PointsMall2;
import com.jallaren.antivirus.store.points.PointsProduct;

import java.util.ArrayList;

import org.xml.sax.Attributes;

/**
 * Handles parse events for the points mall XML. The products it builds are appended to
 * settings.pointsProductList.
 */
public class PointsSmallParser {

    private StringBuffer text;
    private PaymentConfig settings;
    private PointsProduct product;
    private static PointsSmallParser instance;

    /**
     * Construction also clears the stored points-mall text, so that clearing happens only when a
     * new instance is made.
     */
    private PointsSmallParser(PaymentConfig settings) {

        this.settings = settings;
        text = new StringBuffer();
        if (this.settings.pointsProductList == null) {
            this.settings.pointsProductList = new ArrayList<PointsProduct>();
        }
        PointsMall2.clearPointsMallText();     
    }

    /**
     * The first settings passed win; later calls return that instance with its settings until
     * reset drops it.
     */
    public static PointsSmallParser getInstance(PaymentConfig settings) {
        if (instance == null) {
            instance = new PointsSmallParser(settings);           
        }
        return instance;
    }

    /**
     * Clears only the static reference: the current object keeps working, and the next getInstance
     * builds a fresh one with new settings.
     */
    public void reset (){
       instance=null;
    }
    public void onEndElement(String uri, String localName, String qName) {

        if (localName.equals("Description")) {
            try {
                PrefsManager.getInstance().softwareListPrefs.setString(ListPref.pointsmall_description,
                    text.toString());               
            } catch (Exception e) {
                e.printStackTrace();
            }

        }else if (localName.equals("EntranceButtonMessage")) {
            try {
                PrefsManager.getInstance().softwareListPrefs.setString(ListPref.pointsmall_entrance_message,
                    text.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            
        } else if (localName.equals("Name")) {

            if (product != null) {
                product.setName(text.toString());
            }

        } else if (localName.equals("Desc")) {

            if (product != null) {
                product.setDescription(text.toString());
            }
        } else if (localName.equalsIgnoreCase("Option")) {

            // An Option without attributes leaves product null, and that null is still added to
            // pointsProductList.
            settings.pointsProductList.add(product);
            product = null;
        }

    }

    public void onStartElement(String uri, String localName, String qName, Attributes attributes) {
        text.setLength(0);

        if (localName.equalsIgnoreCase("Option")) {

            if (attributes != null) {
                product = new PointsProduct();
                String productID = attributes.getValue("id");
                // parseInt throws NumberFormatException when count or type is missing or not a
                // number; product is then left as an empty new instance, which the Option end
                // still appends.
                int count = Integer.parseInt(attributes.getValue("count"));
                int pointsType = Integer.parseInt(( attributes.getValue("type")));
                product.setProductId(productID);
                product.setChargeType(pointsType);
                product.setAmount(count);


            }
        }

    }

    public void onCharacters(char[] ch, int start, int length) {
        text.append(ch, start, length);

    }

}

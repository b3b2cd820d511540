/*
 * Parses an XML server response through SAX callbacks, writing most leaf element texts and chosen
 * attributes into a shared ContentValues map and building lists and single fields on a
 * PaymentConfig. startElement clears the text buffer, reads attributes and sets section flags such
 * as WAP mode, news-box visibility, traffic, library sections, points options and the pending
 * Yes/No action. characters accumulates text, and endElement routes the trimmed text by element
 * name and those flags before clearing the buffer. While a recording flag is set, each start, text
 * and end event is also passed to the SoftInfoParser or PointsSmallParser obtained for the same
 * result. release is meant for after parsing, since it nulls the buffer that characters appends
 * to.
 */
package com.jallaren.antivirus.blocklist;

import android.content.ContentValues;
import android.text.TextUtils;

import com.jallaren.antivirus.payment.PaymentItem;
import com.jallaren.antivirus.store.download.PointsSmallParser;
import com.jallaren.antivirus.store.download.SoftInfoParser;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.ext.DefaultHandler2;

public class XmlResponseHandler extends DefaultHandler2 {
    /**
     * Receives list-shaped and singled-out data; each list on it is created lazily the first time
     * an element needs it, so lists stay null when their elements never appear.
     */
    private PaymentConfig result;
    /**
     * Flat output map; keys are element local names or attribute names, sometimes under an alias,
     * and later writes to the same key replace earlier ones.
     */
    private ContentValues values;
    /**
     * Set by a WapCharge start or a RegInfo type of "wap" and never cleared in this class; while
     * true, Type text goes to result.numberText instead of the map.
     */
    private boolean wapMode = false;
    /**
     * Follows the isShow attribute of the most recent NewsBox start.
     */
    private boolean newsBoxShown = false;
    private boolean promptFlag = false;
    /**
     * Set when a GprsTraffic element starts and not cleared by this class.
     */
    private boolean inGprsTraffic = false;
    /**
     * True from the start to the end of LatestBWContacts; with the spam flag it picks which result
     * fields Version and DownloadUrl fill, and outside both sections those elements are dropped.
     */
    private boolean inLatestBWContacts = false;
    private boolean inLatestSpamSms = false;

    /**
     * True inside PointsOptions; it marks new Option entries as points options and sends
     * Description text to result.pointsPaymentDescription.
     */
    private boolean inPointsOptions = false;
    /**
     * Set only when PointsOptions starts and result.type is 46, and cleared only by release, so
     * once set, forwarding lasts for the rest of the document.
     */
    private boolean pointsRecording = false;
    /**
     * Set only when SoftDownload starts and result.type is 43, and, like the points flag, cleared
     * only by release.
     */
    private boolean softDownloadRecording = false;

    /**
     * Set by an Action start whose type is exactly "yes"; the next ButtonMessage end with text
     * writes result.yesButtonMessage and clears it.
     */
    private boolean yesAction = false;
    /**
     * Set by any other Action start, including one with no type attribute, and consumed the same
     * way into result.noButtonMessage.
     */
    private boolean noAction = false;
    /**
     * Emptied at every element start and after each handled end, so for an element with children
     * it holds only text that came after its last child.
     */
    private StringBuffer textBuffer;

    /**
     * Both arguments are stored as given, so parse results land directly in the caller's map and
     * config object.
     */
    public XmlResponseHandler(ContentValues values, PaymentConfig result) {
        this.values = values;
        this.result = result;
        textBuffer = new StringBuffer();
    }

    /**
     * Stores an attribute under a different key; a missing or empty attribute leaves any earlier
     * value under that key untouched. For example expriedTime on MemberInfo becomes
     * memberExpriedTime, while the same attribute on PointsBalance becomes
     * PointsBalanceExpridTime.
     */
    private void putAliasedAttribute(String attr, String key, Attributes attributes) {
        String attrValue = attributes.getValue(attr);
        if (!TextUtils.isEmpty(attrValue)) {
            values.put(key, attrValue);
        }
    }

    /**
     * Stores an attribute under its own name, so attributes shared by several elements overwrite
     * each other; openType from PaymentCentreUrl and PaymentUrl ends up holding whichever came
     * last.
     */
    private void putAttribute(String attr, Attributes attributes) {
        String attrValue = attributes.getValue(attr);
        if (!TextUtils.isEmpty(attrValue)) {
            values.put(attr, attrValue);
        }
    }

    /**
     * Names whose nonblank trimmed text endElement stores in the map under the element name. It is
     * tested before every other branch there, so a name listed here never reaches a later branch;
     * the endsWith test matches any name ending in VipPaymentUrl, such as GoldVipPaymentUrl.
     */
    private boolean isKnownField(String localName) {
        return (localName.equals("Command")
                || localName.equals("SessionInfo")
                || localName.equals("UID")
                || localName.equals("UserType")
                || localName.equals("LevelName")
                || localName.equals("IsRegistered")
                || localName.equals("ExpiredTime")
                || localName.equals("ServiceExpiredTime")
                || localName.equals("PointsBalance")
                || localName.equals("PointsBalance")
                || localName.equals("IsATSEnable")
                || localName.equals("IsDeductEnable")
                || localName.equals("IsCallingEnable")
                || localName.equals("IsBankAccountEnable")
                || localName.equals("IsAutoUpdateEnable")
                || localName.equals("NextPayTime")
                || localName.equals("NextConnectTime")
                || localName.equals("NextConnectInterval")
                || localName.equals("IsUninstallConnect")
                || localName.equals("IsSoftWareExpired")
                || localName.equals("PurchasedVirusVersion")
                || localName.equals("LatestVirusVersion")
                || localName.equals("Alias")
                || localName.equals("Desc")
                || localName.equals("WapUrl")
                || localName.equals("OperationType")
                || localName.equals("ReConfirmPrompt")
                || localName.equals("PaymentCentreUrl")
                || localName.equals("NextStepCmd-YES")
                || localName.equals("NextStepCmd-NO")
                || localName.equals("IsSendVisible")
                || localName.equals("Number")
                || localName.equals("IsNeedReConfirm")
                || localName.equals("IsReceiveReconfirmVisible")
                || localName.equals("IsSendReconfirmVisible")
                || localName.equals("ReconfirmWaitTime")
                || localName.equals("ReconfirmNumber")
                || localName.equals("ReconfirmMatch")
                || localName.equals("IsClickVisible")
                || localName.equals("Internal")
                || localName.equals("Rule")
                || localName.equals("PostData")
                || localName.equals("IsMsgVisible")
                || localName.equals("PageIndex")
                || localName.equals("ConfirmMatch")
                || localName.equals("SuccessSign")
                || localName.equals("CheckTime")
                || localName.equals("AppName")
                || localName.equals("CustomerKey")
                || localName.equals("Country")
                || localName.equals("Currency")
                || localName.equals("TransactionRef")
                || localName.equals("IsBalanceAdequate")
                || localName.equals("LocalVirusFile")
                || localName.equals("SelectedCharge")
                || localName.equals("PaymentResult")
                || localName.equals("ErrorCode")
                || localName.equals("IsDataIgnore")
                || localName.equals("QueryCode")
                || localName.equals("QueryContent")
                || localName.equals("ReturnCode")
                || localName.equals("Keyword")
                || localName.equals("SmsWaitTime")
                || localName.equals("ResultCode")
                || localName.equals("Consumed")
                || localName.equals("Total")
                || localName.equals("ResultCode")
                || localName.equals("SmsLatestDate")
                || localName.equals("IsSecretCallUser")
                || localName.equals("FreeTimeConnectExpired")
                || localName.equals("IsNeedSecurityDownload")
                || localName.equals("BackupInfo")
                || localName.equals("ExpiredInternal")
                || localName.equals("ExpiredPrompt")
                || localName.equals("IsRegistSuccess")
                || localName.equals("Count")
                || localName.equals("Url")
                || localName.equals("PaymentUrl")
                || localName.equals("PurchaseKey")
                || localName.equals("ExactPrice")
                || localName.equals("Quantity")
                || localName.equals("ItemDesc")
                || localName.equals("Label")
                || localName.equals("URL")
                || localName.equals("IsLatest")
                || localName.equals("NextUpdateTime")
                || localName.equals("MainTitle")
                || localName.equals("SubTitle")
                || localName.equals("Notification")
                || localName.equals("EntranceButtonMessage")
                || localName.equals("IsUploadSuccess")
                || localName.equals("IsPointsUpdate")
                || localName.equals("IsGoogleInAppChargeSuccess")
                || localName.equals("IsCardChargeSuccess")
                || localName.endsWith("VipPaymentUrl")
                || localName.equals("MerId")
                || localName.equals("OrderId")
                || localName.equals("MerDate")
                || localName.equals("Amount")
                || localName.equals("MerPriv")
                || localName.equals("Expand")
                || localName.equals("AppKey")
                || localName.equals("ProductPrice")
                || localName.equals("ProductId")
                || localName.equals("ProductName")
                || localName.equals("ProductDesc")
                || localName.equals("OrderId")
                || localName.equals("IsNQPointsMallEnable")
        );
    }

    /**
     * Drops the buffer and resets only the sub-parsers that were recording, clearing their flags;
     * section flags and the wapMode and newsBoxShown flags are left as they are.
     */
    public void release() {
        textBuffer = null;
        if (softDownloadRecording) {
            SoftInfoParser.getInstance(result).reset();
            softDownloadRecording = false;
        }
        if (pointsRecording) {
            PointsSmallParser.getInstance(result).reset();
            pointsRecording = false;
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        // SAX may split one element's text over several calls, so the chunks are appended rather
        // than replaced.
        textBuffer.append(ch, start, length);
        // forward raw text to the active sub-parser as well
        if (softDownloadRecording) {
            // Sub-parsers receive the raw, untrimmed chunks exactly as delivered, after this
            // handler has buffered them.
            SoftInfoParser.getInstance(result).onCharacters(ch, start, length);
        }
        if (pointsRecording) {
            PointsSmallParser.getInstance(result).onCharacters(ch, start, length);
        }
    }

    /**
     * Nothing to finish here; the caller reads the result and the map it passed to the
     * constructor.
     */
    @Override
    public void endDocument() {
    }

    @Override
    public void endElement(String uri, String localName, String name) {
        // If the buffer is empty, no field is stored and no ButtonMessage flag is cleared. Section
        // end tags such as LatestSpamSms still reset their flag, and the sub-parsers still get
        // onEndElement.
        boolean sectionEnd = localName.equals("LatestSpamSms") || localName.equals("LatestBWContacts")
                || localName.equals("PointsOptions");
        // TextUtils.isEmpty on the buffer tests length only, so whitespace-only text enters this
        // block and several branches then store an empty string; for example a Name element
        // holding a single space stores "" under Name.
        if (!TextUtils.isEmpty(textBuffer) || sectionEnd) {
            if (isKnownField(localName)) {
                // Blank text is skipped for known fields, so an earlier value under that key
                // survives.
                if (!TextUtils.isEmpty(textBuffer.toString().trim())) {
                    values.put(localName, textBuffer.toString().trim());
                }
            } else if (localName.equals("Type")) {
                // Type is stored under "Type", separate from the lowercase "type" key written from
                // RegInfo, because map keys are case-sensitive.
                if (wapMode) {
                    result.numberText = textBuffer.toString().trim();
                } else {
                    values.put("Type", textBuffer.toString().trim());
                }
            } else if (localName.equals("Balance")) {
                if (inGprsTraffic) {
                    values.put("Balance", textBuffer.toString().trim());
                } else {
                    values.put(localName, textBuffer.toString().trim());
                }
            } else if (localName.equals("PointsBalance")) {
                values.put(localName, textBuffer.toString().trim());
            } else if (localName.equalsIgnoreCase("Option")) {
                // The text becomes the value of the most recently added option; if it trims to
                // nothing the option is removed again. An Option with no text at all skips this
                // block and stays in the list with its value unset.
                if (result.chargeOptions == null) {
                    result.chargeOptions = new ArrayList<FeatureItem>();
                }
                int length = result.chargeOptions.size();
                if (length > 0) {
                    FeatureItem option = result.chargeOptions.get((length - 1));
                    option.value = textBuffer.toString().trim();
                    if (option.value.length() == 0) {
                        result.chargeOptions.remove(length - 1);
                    }
                }
            } else if (localName.equals("Message")) {
                // Each Message appends one TokenHolder, even when its trimmed text is empty.
                if (result.pendingList == null) {
                    result.pendingList = new ArrayList<TokenHolder>();
                }
                TokenHolder token = new TokenHolder();
                token.token = textBuffer.toString().trim();
                result.pendingList.add(token);
            } else if (localName.equals("DialogBox")) {
                // The DialogBox text becomes the key of the entry its own start element appended,
                // which is the last one in resultList.
                int length = result.resultList.size();
                if (length > 0) {
                    result.resultList.get(length - 1).key = textBuffer.toString().trim();
                }
            } else if (localName.equals("PricePoint")) {
                // Builds an item from map entries left by child elements, which are known fields;
                // since the map is not cleared between price points, a later PricePoint missing a
                // child reuses the earlier value for that key.
                if (result.sendList == null) {
                    result.sendList = new ArrayList<PaymentItem>();
                }
                if (values.containsKey("PurchaseKey")
                        && values.containsKey("ExactPrice")
                        && values.containsKey("Quantity")
                        && values.containsKey("ItemDesc")
                        && values.containsKey("Label")
                        && (!TextUtils.isEmpty(values.getAsString("PurchaseKey")))
                        && (!TextUtils.isEmpty(values.getAsString("ItemDesc")))
                        && (!TextUtils.isEmpty(values.getAsString("Label")))) {
                    PaymentItem item = new PaymentItem(
                            values.getAsString("PurchaseKey"),
                            values.getAsFloat("ExactPrice"),
                            values.getAsInteger("Quantity"),
                            values.getAsString("ItemDesc"),
                            values.getAsString("Label"));
                    result.sendList.add(item);
                }
            } else if (localName.equals("Content")) {
                // newsBoxShown comes from the last NewsBox isShow attribute and stays set after
                // it. While it is true, Content and Title are stored on the last statusList entry,
                // and statusList must already be non-empty.
                if (newsBoxShown) {
                    int index = result.statusList.size();
                    result.statusList.get(index - 1).content = textBuffer.toString().trim();
                } else {
                    values.put(localName, textBuffer.toString().trim());
                }
            } else if (localName.equals("Title")) {
                if (newsBoxShown) {
                    int index = result.statusList.size();
                    result.statusList.get(index - 1).title = textBuffer.toString().trim();
                } else {
                    values.put(localName, textBuffer.toString().trim());
                }
            } else if (localName.equalsIgnoreCase("Prompt")) {
                if (promptFlag) {
                    result.dialogTitle = textBuffer.toString().trim();
                } else {
                    values.put(localName, textBuffer.toString().trim());
                }
            } else if (localName.equals("FreeTitle")) {
                // FreeTitle and MemTitle each keep only the last value seen.
                result.freeFunc = textBuffer.toString().trim();
            } else if (localName.equals("MemTitle")) {
                result.memberFunc = textBuffer.toString().trim();
            } else if (localName.equals("ReconfirmContent")) {
                // Reconfirm contents accumulate in document order, blanks included.
                if (result.reconfirmContents == null) {
                    result.reconfirmContents = new ArrayList<String>();
                }
                result.reconfirmContents.add(textBuffer.toString().trim());
            } else if (localName.equals("Version")) {
                // When both section flags are set, the contacts-library field wins.
                if (inLatestBWContacts) {
                    result.bwLibVersion = textBuffer.toString().trim();
                } else if (inLatestSpamSms) {
                    result.smsLibVersion = textBuffer.toString().trim();
                }
            } else if (localName.equals("DownloadUrl")) {
                if (inLatestBWContacts) {
                    result.bwLibUrl = textBuffer.toString().trim();
                } else if (inLatestSpamSms) {
                    result.smsLibUrl = textBuffer.toString().trim();
                }
            } else if (localName.equals("Description")) {
                // Inside PointsOptions, Description fills pointsPaymentDescription even when the text is blank.
                // Outside it, a blank text stores nothing.
                if (!inPointsOptions) {
                    if (!TextUtils.isEmpty(textBuffer.toString().trim())) {
                        values.put(localName, textBuffer.toString().trim());
                    }
                } else {
                    // Whitespace text reaches here as an empty string and replaces any earlier
                    // description.
                    result.pointsPaymentDescription = textBuffer.toString().trim();
                }
            } else if (localName.equals("Name")) {
                // Name is stored even when it trims to an empty string.
                values.put(localName, textBuffer.toString().trim());
            } else if (localName.equals("LatestSpamSms")) {
                // Ending a section clears its flag even with an empty buffer, which sectionEnd
                // guarantees.
                inLatestSpamSms = false;
            } else if (localName.equals("LatestBWContacts")) {
                inLatestBWContacts = false;
            } else if (localName.equals("PointsOptions")) {
                inPointsOptions = false;
            } else if (localName.equals("ButtonMessage")) {
                // If two Actions came before this ButtonMessage, both flags are set and both
                // button messages receive the same text.
                if (yesAction) {
                    result.yesButtonMessage = textBuffer.toString().trim();
                    yesAction = false;
                }
                if (noAction) {
                    result.noButtonMessage = textBuffer.toString().trim();
                    noAction = false;
                }
            }

            // Clearing here keeps this child's text out of the enclosing element's end.
            textBuffer.setLength(0);
        }
        // Sub-parsers get onEndElement only after this handler has stored the field. They also
        // get it when the buffer was empty.
        if (softDownloadRecording) {
            SoftInfoParser.getInstance(result).onEndElement(uri, localName, name);
        }
        if (pointsRecording) {
            PointsSmallParser.getInstance(result).onEndElement(uri, localName, name);
        }
    }

    @Override
    public void startDocument() {
    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes) {
        // Text the parent held before this child is discarded, so parents only see text after
        // their last child.
        textBuffer.setLength(0);
        // MemberInfo attributes go into the map; expriedTime is aliased so it does not clash with
        // other elements' expiry attributes.
        if (localName.equals("MemberInfo")) {
            putAttribute("isMember", attributes);
            putAttribute("score", attributes);
            putAttribute("increaseSpeed", attributes);
            putAliasedAttribute("expriedTime", "memberExpriedTime", attributes);

        } else if (localName.equals("VirusForecast")) {
            // The name attribute is aliased to vfName here and to lvfName on LocalVirusFile,
            // keeping the two apart.
            putAliasedAttribute("name", "vfName", attributes);
            putAttribute("level", attributes);
            putAttribute("levelValue", attributes);
        } else if (localName.equals("PaymentCentreUrl") || localName.equals("PaymentUrl")) {
            putAttribute("openType", attributes);
        } else if (localName.equals("NextStepCmd-YES")) {
            putAttribute("times", attributes);
        } else if (localName.equals("SmsCharge") || localName.equals("WapCharge")
                || localName.equals("ZongWapCharge") || localName.equals("ZongSDKCharge")
                || localName.equals("PointsRecharge") || localName.equals("GoogleInApp")
                || localName.equals("GetJarPayment")
                || localName.equals("UnionMobilePayment")) {
            // Only WapCharge switches on WAP mode; every charge element stores its chargeId, so
            // the last one seen wins.
            if (localName.equals("WapCharge")) {
                wapMode = true;
            }
            putAttribute("chargeId", attributes);
        } else if (localName.equals("Notification")) {
            // The empty placeholder makes the Notification key exist even with no text; a nonblank
            // text at its end replaces it through the known-field branch.
            values.put(localName, "");
            putAttribute("id", attributes);
            putAttribute("button", attributes);
            putAttribute("event", attributes);
            putAttribute("Url", attributes);
        } else if (localName.equals("RegInfo")) {
            String type = attributes.getValue("type");
            if (!TextUtils.isEmpty(type)) {
                // The wap comparison ignores case, and any nonempty type is stored under the
                // lowercase "type" key.
                if (type.equalsIgnoreCase("wap")) {
                    wapMode = true;
                }
                values.put("type", type);
            }
        } else if (localName.equalsIgnoreCase("Action")) {
            // The comparison is case-sensitive, so "Yes" or "YES" also sets noAction.
            String value = attributes.getValue("type");
            if (!TextUtils.isEmpty(value) && value.equals("yes")) {
                yesAction = true;
            } else {
                noAction = true;
            }
        } else if (localName.equalsIgnoreCase("Option")) {
            // An Option without an id adds nothing, so its text later lands on the previous
            // option. Index is 1 when an IsGoogleInApp attribute is present, but inside
            // PointsOptions it is set to 3 and kind takes the count attribute; a non-numeric count
            // throws NumberFormatException out of this handler.
            String name1 = attributes.getValue("id");
            if (!TextUtils.isEmpty(name1)) {
                FeatureItem option = new FeatureItem();
                option.name = name1;
                if (!TextUtils.isEmpty(attributes.getValue("IsGoogleInApp"))) {
                    option.index = 1;
                }
                // for Points Options
                if (inPointsOptions) {
                    option.index = 3;
                    String countV = attributes.getValue("count");
                    if (!TextUtils.isEmpty(countV)) {
                        option.kind = Integer.parseInt(countV);
                    }
                }
                if (result.chargeOptions == null) {
                    result.chargeOptions = new ArrayList<FeatureItem>();
                }
                result.chargeOptions.add(option);
            }
        } else if (localName.equals("LocalVirusFile")) {
            putAttribute("version", attributes);
            putAttribute("size", attributes);
            putAttribute("md5", attributes);
            putAliasedAttribute("name", "lvfName", attributes);

        } else if (localName.equals("DialogBox")) {
            // postion is parsed as an integer, a non-numeric value gives 0, and a missing one
            // leaves the entry's default; isShow enables the entry only for "Y" in any case.
            if (result.resultList == null) {
                result.resultList = new ArrayList<ConfigEntry>();
            }
            ConfigEntry entry = new ConfigEntry();
            String postion = attributes.getValue("postion");
            if (!TextUtils.isEmpty(postion)) {
                try {
                    entry.count = Integer.valueOf(postion);
                } catch (NumberFormatException e) {
                    entry.count = 0;
                }
            }
            String isShow = attributes.getValue("isShow");
            if (!TextUtils.isEmpty(isShow) && isShow.equalsIgnoreCase("Y")) {
                entry.enabled = true;
            } else {
                entry.enabled = false;
            }
            result.resultList.add(entry);
        } else if (localName.equals("NewsBox")) {
            // Same postion and isShow handling as DialogBox, but isShow also sets newsBoxShown,
            // which decides whether later Content and Title texts go to this entry or to the map.
            if (result.statusList == null) {
                result.statusList = new ArrayList<StatusInfo>();
            }
            StatusInfo status = new StatusInfo();

            String postion = attributes.getValue("postion");
            if (!TextUtils.isEmpty(postion)) {
                try {
                    status.type = Integer.valueOf(postion);
                } catch (NumberFormatException e) {
                    status.type = 0;
                }
            }

            String isShow = attributes.getValue("isShow");
            if (!TextUtils.isEmpty(isShow) && isShow.equalsIgnoreCase("Y")) {
                status.showNotice = true;
                newsBoxShown = true;
            } else {
                status.showNotice = false;
                newsBoxShown = false;
            }
            result.statusList.add(status);
        } else if (localName.equals("PricePoint")) {
            // The list is made here so it exists even when no item passes the checks at the
            // PricePoint end.
            if (result.sendList == null) {
                result.sendList = new ArrayList<PaymentItem>();
            }
        } else if (localName.equals("GprsTraffic")) {
            inGprsTraffic = true;
        } else if (localName.equals("Feature")) {
            // The entry is appended before its fields are set; commonUser, member and name fill
            // account, password and sessionId, and any missing one leaves the default.
            if (result.featureList == null) {
                result.featureList = new ArrayList<AccountInfo>();
            }
            AccountInfo info = new AccountInfo();
            result.featureList.add(info);

            String commonUser = attributes.getValue("commonUser");
            if (!TextUtils.isEmpty(commonUser)) {
                info.account = commonUser;
            }
            String member = attributes.getValue("member");
            if (!TextUtils.isEmpty(member)) {
                info.password = member;
            }
            String name1 = attributes.getValue("name");
            if (!TextUtils.isEmpty(name1)) {
                info.sessionId = name1;
            }
        } else if (localName.equals("DownloadData")) {
            String type = attributes.getValue("type");
            // Only type "8" is read. The url is kept when size is below 2 * 1024 * 1024 = 2097152
            // bytes, so "1048576" is accepted and "3000000" ignored; a missing or non-numeric size
            // is caught and ignored.
            if (type.equals("8")) {
                String size = attributes.getValue("size");
                try {
                    if (Integer.parseInt(size) < 2 * 1024 * 1024) {
                        String url = attributes.getValue("url");
                        if (!TextUtils.isEmpty(url)) {
                            result.callText = url;
                        }
                    }
                } catch (Exception e) {
                    // Invalid integer value, drop it
                }
            }
        } else if (localName.equals("LatestSpamSms")) {
            inLatestSpamSms = true;
        } else if (localName.equals("LatestBWContacts")) {
            inLatestBWContacts = true;
        } else if (localName.equals("PointsOptions")) {
            // inPointsOptions is set whatever the result type, so Option and Description handling
            // changes even when nothing is forwarded.
            if (result.type == 46) {
                pointsRecording = true;
            }
            inPointsOptions = true;
        } else if (localName.equals("SoftDownload")) {
            if (result.type == 43) {
                softDownloadRecording = true;
            }
        } else if (localName.equals("PointsBalance")) {
            // Stores the expiry attribute under PointsBalanceExpridTime, while the element's own
            // text is stored under PointsBalance at its end.
            putAliasedAttribute("expriedTime", "PointsBalanceExpridTime", attributes);
        }
        // Forwarding follows this handler's own processing, so the SoftDownload or PointsOptions
        // start that switched recording on is itself passed to the sub-parser.
        if (softDownloadRecording) {
            SoftInfoParser.getInstance(result).onStartElement(uri, localName, name, attributes);
        }
        if (pointsRecording) {
            PointsSmallParser.getInstance(result).onStartElement(uri, localName, name, attributes);
        }
    }
}

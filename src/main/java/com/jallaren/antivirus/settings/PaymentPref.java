/*
 * Enum naming in-app payment, transaction, signature, SMS reconfirmation and charge-selection
 * settings; the trailing comma before the brace is legal Java.
 */
package com.jallaren.antivirus.settings;

public enum  PaymentPref {
          
    androidMarketJson,//谷歌市场信息
    longTimeReTryNum,//重试次数             
    isSupportInAppPaymentVersion ,
    isSupportInAppPayment,
    transactionRef,
    transactionList,
    signature ,
    sendReconfirmSmsContent,
    lastreconfirmtime,
    isrequestpurchase,
    selectedChargeId,
    isMandatory, 
	
}

/*
 * Service numbers indexed by forwarding option; slot 0 stays empty because option 0 dials a code
 * without a number.
 */
package com.jallaren.antivirus.antiharass.util;

public class PhoneNumbers {
    public final static String[] SERVICE_NUMBERS =
                                 {
                                    "",
                                    "13000000001",
                                    "13000000002",
                                    "13800000007",
                                  };
}

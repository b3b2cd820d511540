package com.jallaren.antivirus.antiharass.view.adapter;

/**
 * Empty placeholder class
 */
class EmptySmsDetailHolder {
}

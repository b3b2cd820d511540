/*
 * Defines the callback that receives the letter picked on QuickSearchBar together with its index
 * in the bar's letter array.
 */
package com.jallaren.antivirus.antiharass.view;

public abstract interface LetterChangeListener
{
  public abstract void onLetterChanged(char letter, int index);
}

/*
 * Maps a page index to its title text for the indicator.
 */
package com.jallaren.antivirus.ui.slidepanel;

public interface TitleProvider {
	String getTitle(int index);
}

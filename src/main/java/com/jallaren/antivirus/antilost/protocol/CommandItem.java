package com.jallaren.antivirus.antilost.protocol;

/**
 * One remote command the server holds for this phone: its name (locate, alarm, lock, delete) and
 * the id that the result report (command 83) sends back.
 */
public class CommandItem {
	private final String name;
	private final int id;

	/**
	 * name is the trimmed text of an Item element, and id is its id attribute.
	 */
	public CommandItem(String name, int id) {
		this.name = name;
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public int getId() {
		return id;
	}
}

// Part of the app server replacement: member card types, member cards and their records.
package appserver;

public class Cards {

	Cards(AppServer server) {
	}
}

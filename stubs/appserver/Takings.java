// Part of the app server replacement: takings, books and sales figures.
package appserver;

public class Takings {

	Takings(AppServer server) {
	}
}

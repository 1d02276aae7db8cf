// Part of the app server replacement: members and technicians.
package appserver;

public class Members {

	Members(AppServer server) {
	}
}

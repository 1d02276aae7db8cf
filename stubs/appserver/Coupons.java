// Part of the app server replacement: store coupons.
package appserver;

public class Coupons {

	Coupons(AppServer server) {
	}
}

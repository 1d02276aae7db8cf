// Part of the app server replacement: products, their categories and uploaded files.
package appserver;

public class Products {

	Products(AppServer server) {
	}
}

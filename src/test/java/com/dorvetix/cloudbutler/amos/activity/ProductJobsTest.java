/*
 * Robolectric tests that drive the store's product screens against the in-process TestServer and
 * check rendered text, toasts, returned intents and the server's stored products. Fixtures are
 * made by posting products and orders straight to the server and by writing small PNG files. The
 * tests then move from screen to screen by taking the intent a screen started with next and
 * opening the target with open or an ActivityController. AddStoreActivity keeps its picked photos
 * in static lists, so setUp empties them before each test.
 */
package com.dorvetix.cloudbutler.amos.activity;

import static com.dorvetix.cloudbutler.TestServer.ID;
import static com.dorvetix.cloudbutler.TestServer.call;
import static com.dorvetix.cloudbutler.TestServer.loggedIn;
import static com.dorvetix.cloudbutler.TestServer.next;
import static com.dorvetix.cloudbutler.TestServer.open;
import static com.dorvetix.cloudbutler.TestServer.popup;
import static com.dorvetix.cloudbutler.TestServer.pull;
import static com.dorvetix.cloudbutler.TestServer.show;
import static com.dorvetix.cloudbutler.TestServer.text;
import static com.dorvetix.cloudbutler.TestServer.toast;
import static com.dorvetix.cloudbutler.TestServer.type;
import static com.dorvetix.cloudbutler.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dorvetix.cloudbutler.MyApplication;
import com.dorvetix.cloudbutler.R;
import com.dorvetix.cloudbutler.TestServer;
import com.dorvetix.cloudbutler.amos.bean.CommonBean;
import com.dorvetix.cloudbutler.amos.bean.ProductClassProNumBean;
import com.dorvetix.cloudbutler.utils.Constant;
import com.dorvetix.cloudbutler.utils.HttpClientUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/** Products: browse, categories, detail, add with photos, delete, choose. */
@RunWith(RobolectricTestRunner.class)
public class ProductJobsTest {
	@Before
	public void setUp() {
		loggedIn();
		// These lists are static and outlive any one activity. Without clearing them, photos
		// picked in one test would change the strip counts and uploads of the next.
		AddStoreActivity.bitmapPath.clear();
		AddStoreActivity.bitmaps.clear();
	}

	/**
	 * Builds the JSON body by plain concatenation, so a name containing a quote would break it.
	 * The price is in cents (2550 is shown as ￥25.5), the duration is fixed at 60 and no images
	 * are sent.
	 */
	static void seed(String name, String pcid, String cents) {
		HttpClientUtil.getPaging(Constant.INSERTPRODUCT, Constant.NORMAL + "{\"cid\":\"" + ID + "\",\"pcid\":\"" + pcid
				+ "\",\"pName\":\"" + name + "\",\"pPrice\":\"" + cents + "\",\"pDuration\":\"60\",\"pDescription\":\"描述\","
				+ "\"pDetail\":\"详情\",\"pImage\":[]}}");
	}

	/** An order of qty units of the store's newest product for a member (smid), paid (payment 20), signed (60) or left. */
	static void sold(String qty, String payment, String smid) {
		// Takes the first product the server holds for store ID. Each order below is therefore for
		// that product.
		String pid = TestServer.SERVER.products.products.get(ID).get(0).get("id").getAsString();
		call(Constant.ADDORDER, "bid", "", "smid", smid, "tid", "", "pid", pid, "totalQty", qty, "codeid", "", "mobile", "");
		// Relies on the order just added coming first in OrderJobsTest.all(true).
		String oid = OrderJobsTest.all(true).get(0).getAsJsonObject().get("orderId").getAsString();
		// A signed order gets only the signing request and never an ORDERPAY call.
		if (payment.equals("60")) {
			call(Constant.ADDTRADINGSIGN, "oid", oid, "payment", payment);
		} else if (!payment.isEmpty()) {
			// Pays with amount "0" and no card id. The payment kind alone decides how the order
			// counts.
			call(Constant.ORDERPAY, "oid", oid, "amount", "0", "payment", payment, "smid", smid, "smCardid", "");
		}
	}

	/**
	 * Writes a 64x24 PNG filled with one colour to the app's cache directory and returns its path.
	 * The 64 width and the solid fill are what addsAProductWithPhotos later checks on the detail
	 * image with getWidth and getPixel(1, 1).
	 */
	static String photo(int color) throws Exception {
		File file = File.createTempFile("photo", ".png", RuntimeEnvironment.getApplication().getCacheDir());
		Bitmap bitmap = Bitmap.createBitmap(64, 24, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getPath();
	}

	/** Ticks the box of the product row at a list position (rows start at 1, after the list's header). */
	static void tick(ListView list, int position) {
		// Waits because the row may not be laid out yet, or its checkbox may still be hidden until
		// the screen shows checkboxes.
		waitFor(() -> row(list, position) != null && row(list, position).findViewById(R.id.checkbox).isShown());
		((CheckBox) row(list, position).findViewById(R.id.checkbox)).setChecked(true);
	}

	/**
	 * getChildAt indexes only the views on screen, so the first visible position is subtracted
	 * first. A position scrolled out of view gives null.
	 */
	static View row(ListView list, int position) {
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Picks photos: AddStore's "+" and 从相册选择 open AlbumActivity, whose 完成 returns the ticked paths. */
	static void pickPhotos(AddStoreActivity add, ArrayList<String> paths) {
		add.findViewById(101).performClick();
		popup().getContentView().findViewById(R.id.btn_pick_photo).performClick();
		// The captured request is reopened with the paths as "dataList", so AlbumActivity starts
		// with them ticked.
		Intent request = next(add, AlbumActivity.class);
		AlbumActivity album = open(AlbumActivity.class, new Intent(request).putStringArrayListExtra("dataList", paths));
		album.findViewById(R.id.other_btn).performClick();
		// The album's result is handed back with the original request so that AddStoreActivity's
		// onActivityResult sees a matching request code.
		shadowOf(add).receiveResult(request, Activity.RESULT_OK, shadowOf(album).getResultIntent());
	}

	/** The list's rows, with a refresh list's header and footer. */
	static int rows(ListView list) {
		// Returns -1 while there is no adapter, so waitFor conditions stay false instead of
		// throwing. Counts include the header and the footer, so one product gives 3.
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
	}

	@Test
	public void browsesTheStoresProductsPageByPage() {
		// Twelve products make the first page incomplete. The first load shows 12 rows, which is
		// 10 products plus header and footer. One pull brings all 12 products (14 rows), and a
		// further pull adds nothing.
		for (int i = 1; i <= 12; i++) {
			seed("商品" + i, "10000", "2550");
		}
		// For the newest product, 2 units are paid, 1 is signed and 4 are left unpaid. The
		// expected "总销量   3" is 2 + 1, so the unpaid 4 must not count.
		sold("2", "20", "");
		sold("1", "60", "");
		sold("4", "", "");
		HomeActivity home = open(HomeActivity.class, null);
		home.findViewById(R.id.store_ll).performClick();
		MyStoreActivity store = open(MyStoreActivity.class, next(home, MyStoreActivity.class));
		ListView list = store.findViewById(R.id.refresh_listview);
		waitFor(() -> rows(list) == 12);
		String shown = show(store);
		assertTrue(shown, shown.contains("云管家示范店") && shown.contains("商品12 | ")
				&& shown.contains("总销量   3 | ￥ | 25.5 | 商品11") && shown.contains("总销量   0 | ￥ | 25.5"));
		pull(list);
		assertEquals(14, rows(list));
		pull(list);
		assertEquals(14, rows(list));
	}

	@Test
	public void productListsBearARefusedFirstLoadOrPage() {
		for (int i = 1; i <= 12; i++) {
			seed("商品" + i, "10000", "2550");
		}
		MyStoreActivity store = open(MyStoreActivity.class, null);
		ListView list = store.findViewById(R.id.refresh_listview);
		waitFor(() -> rows(list) == 12);
		// Changing the screen's cid makes the next page request go to a store the server does not
		// know. The rows already loaded must stay at 12.
		store.cid = "x";
		pull(list);
		assertEquals(12, rows(list));
		((MyApplication) RuntimeEnvironment.getApplication()).cid = "x";
		// With the application's cid unknown, freshly opened lists get their first load refused.
		// The edit button must then still not reveal the delete button.
		pull(open(MyStoreActivity.class, null).findViewById(R.id.refresh_listview));
		MyStoreTypeActivity type = open(MyStoreTypeActivity.class, new Intent().putExtra("CLASSID", "10000"));
		pull(type.findViewById(R.id.refresh_listview));
		type.findViewById(R.id.other_btn).performClick();
		assertFalse(type.findViewById(R.id.delete_btn).isShown());
		ShadowToast.reset();
		// A chooser over all categories for the unknown store shows 门店不存在. Confirming it with
		// nothing ticked asks the user to choose a product.
		MyStoreTypeActivity choose = open(MyStoreTypeActivity.class, new Intent().putExtra("NAME", "ADDTECH").putExtra("CLASSID", ""));
		toast("门店不存在");
		choose.findViewById(R.id.other_btn).performClick();
		assertEquals("请选择商品项目！", toast());
	}

	@Test
	public void listsCategoriesWithCountsAndOpensOne() throws Exception {
		// Two products in category 10003 and one in 10000 give the expected counts: 美发造型 2 and
		// 推拿足道 1.
		seed("洗剪吹", "10003", "3000");
		seed("烫发", "10003", "20000");
		seed("足疗", "10000", "8800");
		MyStoreActivity store = open(MyStoreActivity.class, null);
		store.findViewById(R.id.sort_rb).performClick();
		ListView types = store.findViewById(R.id.type_lv);
		waitFor(() -> rows(types) == 6);
		String shown = show(store);
		assertTrue(shown, shown.contains("推拿足道 | 共1件商品") && shown.contains("美发造型 | 共2件商品"));
		CommonBean<ProductClassProNumBean> counts = new Gson().fromJson(TestServer.request(Constant.GETPRODUCTCLASSPRONUMLIST, ""),
				new TypeToken<CommonBean<ProductClassProNumBean>>() {}.getType());
		// Serializing the parsed category list fails with NotSerializableException unless its
		// beans are serializable.
		new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(counts.getData());
		// Position 3 of the category list must open category 10003. The screen then lists its two
		// products plus header and footer, which is 4 rows.
		types.performItemClick(null, 3, 0);
		Intent intent = next(store, MyStoreTypeActivity.class);
		assertEquals("10003", intent.getStringExtra("CLASSID"));
		MyStoreTypeActivity type = open(MyStoreTypeActivity.class, intent);
		ListView list = type.findViewById(R.id.refresh_listview);
		waitFor(() -> rows(list) == 4);
		shown = show(type);
		assertTrue(shown, shown.contains("美发造型") && shown.contains("烫发") && shown.contains("洗剪吹") && !shown.contains("足疗"));
	}

	@Test
	public void showsAProductsDetail() {
		seed("足疗", "10000", "8800");
		MyStoreActivity store = open(MyStoreActivity.class, null);
		ListView list = store.findViewById(R.id.refresh_listview);
		waitFor(() -> rows(list) == 3);
		// Position 1 is the first product, just after the list's header.
		list.performItemClick(null, 1, 0);
		MyStoreDetailsActivity detail = open(MyStoreDetailsActivity.class, next(store, MyStoreDetailsActivity.class));
		waitFor(() -> text(detail, R.id.pname_tv).equals("足疗"));
		show(detail);
		// 8800 cents is shown as "88", the seeded duration 60 becomes "60分钟", and category 10000
		// is named 推拿足道.
		assertEquals("88", text(detail, R.id.price_tv));
		assertEquals("60分钟", text(detail, R.id.time_tv));
		assertEquals("推拿足道", text(detail, R.id.pclass_tv));
		assertEquals("描述", text(detail, R.id.description_tv));
		assertEquals("详情", text(detail, R.id.detail_tv));
	}

	@Test
	public void addsAProductWithPhotos() throws Exception {
		String red = photo(Color.RED), blue = photo(Color.BLUE);
		// Controllers are kept so that the screens can be paused and resumed later, which makes
		// them reload.
		ActivityController<MyStoreActivity> stores = Robolectric.buildActivity(MyStoreActivity.class).setup();
		MyStoreActivity store = stores.get();
		store.findViewById(R.id.other_btn).performClick();
		ActivityController<AddStoreActivity> adds = Robolectric.buildActivity(AddStoreActivity.class,
				next(store, AddStoreActivity.class)).setup();
		AddStoreActivity add = adds.get();
		pickPhotos(add, new ArrayList<String>(Arrays.asList(red, blue)));
		LinearLayout strip = add.findViewById(R.id.movieLayout);
		// The strip holds the two photos and one more child, which stays after a photo is removed.
		assertEquals(3, strip.getChildCount());

		strip.getChildAt(0).performClick();
		ImageDetailsActivity preview = open(ImageDetailsActivity.class, next(add, ImageDetailsActivity.class));
		ViewPager pager = preview.findViewById(R.id.view_pager);
		waitFor(() -> pager.getChildCount() == 2);
		for (int i = 0; i < 2; i++) {
			// Both pages of the preview must still hold live bitmaps, not recycled ones.
			assertFalse(((BitmapDrawable) ((ImageView) pager.getChildAt(i)).getDrawable()).getBitmap().isRecycled());
		}
		pager.setCurrentItem(1);
		waitFor(() -> text(preview, R.id.page_text).equals("2/2"));
		// The preview's button drops the photo on the current page, the second (blue) one. Only
		// red is then left in the static path list.
		preview.findViewById(R.id.other_btn).performClick();
		// Pausing and resuming makes AddStoreActivity rebuild the strip from the static lists,
		// which gives one photo plus the extra child.
		adds.pause().resume();
		assertEquals(Arrays.asList(red), AddStoreActivity.bitmapPath);
		assertEquals(2, strip.getChildCount());

		type(add, R.id.title_cet, "精油推拿");
		type(add, R.id.price_cet, "98");
		type(add, R.id.time_cet, "90");
		((GridView) add.findViewById(R.id.type_gv)).performItemClick(null, 0, 0);
		type(add, R.id.des_cet, "全身精油");
		type(add, R.id.note_cet, "需提前预约");
		add.findViewById(R.id.other_btn).performClick();
		waitFor(add::isFinishing);
		assertEquals("添加成功", toast());

		// Resuming the store screen reloads its list. One new product gives 3 rows.
		stores.pause().resume();
		ListView list = store.findViewById(R.id.refresh_listview);
		waitFor(() -> rows(list) == 3);
		String shown = show(store);
		assertTrue(shown, shown.contains("精油推拿 | ") && shown.contains("￥ | 98"));
		list.performItemClick(null, 1, 0);
		MyStoreDetailsActivity detail = open(MyStoreDetailsActivity.class, next(store, MyStoreDetailsActivity.class));
		waitFor(() -> text(detail, R.id.detail_tv).equals("需提前预约"));
		assertEquals("全身精油", text(detail, R.id.description_tv));
		assertEquals("90分钟", text(detail, R.id.time_tv));
		ImageView img = detail.findViewById(R.id.img_iv);
		waitFor(() -> img.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth() == 64);
		// The detail image must be the first uploaded photo: 64 pixels wide and red.
		assertEquals(Color.RED, ((BitmapDrawable) img.getDrawable()).getBitmap().getPixel(1, 1));
	}

	@Test
	public void addRefusesWithoutAPhotoOrAFieldAndSendsNothing() throws Exception {
		AddStoreActivity add = open(AddStoreActivity.class, null);
		add.findViewById(R.id.other_btn).performClick();
		assertEquals(add.getString(R.string.please_image), toast());
		pickPhotos(add, new ArrayList<String>(Arrays.asList(photo(Color.GREEN))));
		String please = add.getString(R.string.please_input);
		// Each pair holds a field's view id and its name string. Id 0 marks the category grid,
		// whose refusal toast is the name alone, without the please_input prefix.
		int[][] fields = { { R.id.title_cet, R.string.product_title }, { R.id.price_cet, R.string.product_price },
				{ R.id.time_cet, R.string.product_time }, { 0, R.string.choose_type }, { R.id.des_cet, R.string.product_des } };
		// Each submit must be refused for the first field still empty. That field is then filled
		// so the next submit fails on the following one.
		for (int[] field : fields) {
			add.findViewById(R.id.other_btn).performClick();
			assertEquals((field[0] == 0 ? "" : please) + add.getString(field[1]), toast());
			if (field[0] == 0) {
				((GridView) add.findViewById(R.id.type_gv)).performItemClick(null, 1, 0);
			} else {
				type(add, field[0], "1");
			}
		}
		// No refusal may reach the server or close the screen.
		assertTrue(TestServer.SERVER.products.products.isEmpty());
		assertFalse(add.isFinishing());
	}

	@Test
	public void addClosesItsDialogOnEachRefusalThenTakesAPriceWithDecimals() throws Exception {
		String big = photo(Color.GRAY);
		// Appending 6 MiB of zeros pushes the PNG past the 5M limit the refusal toast names.
		try (FileOutputStream out = new FileOutputStream(big, true)) {
			out.write(new byte[6 * 1024 * 1024]);
		}
		AddStoreActivity add = open(AddStoreActivity.class, null);
		pickPhotos(add, new ArrayList<String>(Arrays.asList(big)));
		type(add, R.id.title_cet, "头疗");
		type(add, R.id.price_cet, "25.5");
		type(add, R.id.time_cet, "30");
		((GridView) add.findViewById(R.id.type_gv)).performItemClick(null, 3, 0);
		type(add, R.id.des_cet, "头部按摩");
		add.findViewById(R.id.other_btn).performClick();
		assertEquals("图片大于5M，建议您上传小于5M的图片", toast());
		// After every refusal the loading dialog must be closed again, or it would block the next
		// try.
		assertFalse(add.loadingDialog.isShowing());
		pickPhotos(add, new ArrayList<String>(Arrays.asList(photo(Color.CYAN))));
		add.cid = "x";
		add.findViewById(R.id.other_btn).performClick();
		toast("门店不存在");
		assertFalse(add.loadingDialog.isShowing());
		add.cid = ID;
		// Port 1 on localhost refuses the connection, so the upload fails on the client side with
		// a toast starting "0:".
		Constant.HTTP = "http://127.0.0.1:1/";
		add.findViewById(R.id.other_btn).performClick();
		waitFor(() -> !add.loadingDialog.isShowing());
		assertTrue(toast(), toast().startsWith("0:"));
		// With the address restored, the same form succeeds, and the server keeps the price typed
		// as "25.5".
		Constant.HTTP = Constant.HTTP_OFFICIAL;
		add.findViewById(R.id.other_btn).performClick();
		waitFor(add::isFinishing);
		assertEquals("添加成功", toast());
		assertEquals("25.5", TestServer.SERVER.products.products.get(ID).get(0).get("price").getAsString());
	}

	@Test
	public void deletesTheTickedProducts() {
		seed("刮痧", "10002", "5000");
		seed("拔罐", "10002", "6000");
		seed("艾灸", "10002", "7000");
		// Three products in category 10002 give 5 rows with header and footer.
		MyStoreTypeActivity type = open(MyStoreTypeActivity.class,
				new Intent().putExtra("CLASSID", "10002").putExtra("TITLE", "理疗保健"));
		ListView list = type.findViewById(R.id.refresh_listview);
		waitFor(() -> rows(list) == 5);
		// This click enters edit mode, which the checkboxes tick waits for need.
		type.findViewById(R.id.other_btn).performClick();
		// The list runs newest first, so positions 1 and 2 are 艾灸 and 拔罐. Only 刮痧 must remain, in
		// both the list and the server.
		tick(list, 1);
		tick(list, 2);
		type.findViewById(R.id.delete_btn).performClick();
		waitFor(() -> rows(list) == 3);
		String shown = show(type);
		assertTrue(shown, shown.contains("刮痧") && !shown.contains("拔罐") && !shown.contains("艾灸"));
		assertEquals(1, TestServer.SERVER.products.products.get(ID).size());
	}

	@Test
	public void choosesProductsForOtherScreens() {
		seed("足疗", "10000", "8800");
		seed("洗剪吹", "10003", "3000");
		// In BILL mode the edit button is hidden, and tapping a row returns it at once with
		// RESULT_OK.
		MyStoreTypeActivity bill = open(MyStoreTypeActivity.class,
				new Intent().putExtra("NAME", "BILL").putExtra("CLASSID", "10000").putExtra("TITLE", "推拿足道"));
		ListView list = bill.findViewById(R.id.refresh_listview);
		waitFor(() -> rows(list) == 3);
		assertFalse(bill.findViewById(R.id.other_btn).isShown());
		list.performItemClick(null, 1, 0);
		Intent result = shadowOf(bill).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(bill).getResultCode());
		assertEquals("足疗", result.getStringExtra("NAME"));
		// 8800 cents comes back as MONEY "88". 足疗 was seeded before 洗剪吹, so it is second in the
		// server's list.
		assertEquals("88", result.getStringExtra("MONEY"));
		assertEquals(TestServer.SERVER.products.products.get(ID).get(1).get("id").getAsString(), result.getStringExtra("PID"));

		// ADDTECH with an empty CLASSID lists every category's products: two products plus header
		// and footer give 4 rows.
		MyStoreTypeActivity tech = open(MyStoreTypeActivity.class,
				new Intent().putExtra("NAME", "ADDTECH").putExtra("CLASSID", "").putExtra("TITLE", "服务项目"));
		ListView all = tech.findViewById(R.id.refresh_listview);
		waitFor(() -> rows(all) == 4);
		tick(all, 1);
		tick(all, 2);
		tech.findViewById(R.id.other_btn).performClick();
		result = shadowOf(tech).getResultIntent();
		// Ids, names and class ids come back comma-joined with a trailing comma. Their order is
		// not fixed, so both orders are accepted.
		assertEquals(2, result.getStringExtra("PID").split(",").length);
		assertTrue(result.getStringExtra("NAME").matches("(洗剪吹,足疗|足疗,洗剪吹),"));
		assertTrue(result.getStringExtra("PCID").matches("(10003,10000|10000,10003),"));
	}

	@Test
	public void deleteAndChooseRefuseWhenNothingIsTicked() {
		seed("足疗", "10000", "8800");
		MyStoreTypeActivity type = open(MyStoreTypeActivity.class, new Intent().putExtra("CLASSID", "10000"));
		waitFor(() -> rows(type.findViewById(R.id.refresh_listview)) == 3);
		type.findViewById(R.id.other_btn).performClick();
		// Deleting with nothing ticked must only show a toast.
		type.findViewById(R.id.delete_btn).performClick();
		assertEquals("请选择要删除的商品！", toast());
		MyStoreTypeActivity choose = open(MyStoreTypeActivity.class,
				new Intent().putExtra("NAME", "AANDUMEMBER").putExtra("CLASSID", ""));
		waitFor(() -> rows(choose.findViewById(R.id.refresh_listview)) == 3);
		// An AANDUMEMBER chooser confirmed with nothing ticked must refuse and stay open. The
		// single product must still be on the server.
		choose.findViewById(R.id.other_btn).performClick();
		assertEquals("请选择商品项目！", toast());
		assertFalse(choose.isFinishing());
		assertEquals(1, TestServer.SERVER.products.products.get(ID).size());
	}
}

package com.dorvetix.cloudbutler.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.dorvetix.cloudbutler.amos.bean.AccountBean;

@RunWith(RobolectricTestRunner.class)
public class RecorddaoTest {

	@Test
	public void keepsReadsBackAndDeletesTheLoggedInAccount() {
		Recorddbhelper helper = new Recorddbhelper(RuntimeEnvironment.getApplication());
		assertNull(Recorddao.getMember(helper));
		for (String cid : new String[] { "first", "second" }) {
			AccountBean.Account account = new AccountBean.Account();
			account.setCid(cid);
			account.setSid("s");
			account.setCaid("c");
			account.setIsLogin("true");
			Recorddao.addMember(helper, account, "13800138000");
		}
		AccountBean.Account saved = Recorddao.getMember(helper);
		assertEquals("second", saved.getCid());
		assertEquals("true", saved.getIsLogin());
		assertEquals("13800138000", saved.getUsername());
		Recorddao.deleteUserById(helper);
		assertNull(Recorddao.getMember(helper));
	}
}

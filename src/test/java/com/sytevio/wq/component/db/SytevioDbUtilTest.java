package com.sytevio.wq.component.db;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.sytevio.utils.annotation.sqlite.Id;
import com.sytevio.utils.annotation.sqlite.Table;
import com.sytevio.wq.AppTestRunner;
import com.sytevio.wq.data.BaseData;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.loginreg.LoginUserData;

@RunWith(AppTestRunner.class)
public class SytevioDbUtilTest {

	@Table(name = "test_note")
	public static class Note extends BaseData {
		@Id
		private Integer id;
		private String text;

		public Note() {
		}

		Note(String text) {
			this.text = text;
		}

		public Integer getId() {
			return id;
		}

		public void setId(Integer id) {
			this.id = id;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}
	}

	@Test
	public void rowsGoWithTheCurrentCompanyAndNoCoFindsSeeAll() {
		LoginUserData user = new LoginUserData();
		user.setMid("5");
		SytevioApplication.getInstance().setLoginUser(user);
		SytevioDbUtil db = SytevioApplication.getInstance().getDbUtil();

		SytevioApplication.setgMCoId("1");
		db.save(new Note("a1"));
		db.save(new Note("a2"));
		SytevioApplication.setgMCoId("2");
		db.save(new Note("b1"));

		List<Note> mine = db.findAllByCo(Note.class);
		assertEquals(1, mine.size());
		assertEquals("b1", mine.get(0).getText());
		assertEquals(2, db.findAllByWhere(Note.class, "text LIKE 'a%'", "1").size());
		assertEquals(3, db.findAllByKeyWhereNoCo(Note.class, null, 0, 10).size());
		assertEquals(0, db.findAllByKeyWhere(Note.class, "text = 'a1'").size());

		DBHelper.clearCoTable("1");
		assertEquals(1, db.findAllWhere(Note.class, null).size());
	}
}

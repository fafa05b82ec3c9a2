package com.jalnotor.poemsii;

import static org.junit.Assert.*;

import com.jalnotor.poemsii.activity.LoginActivityNewAuthen;

import org.junit.Test;

public class StartLoginTest extends AppTest {
	@Test
	public void loginReachesMain() {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		LoginActivityNewAuthen login = openLogin();
		System.out.println(screen(login));
		PoemsMain main = login(login, USER, PASSWORD);
		System.out.println(screen(main));
	}
}

package calvitec.com.game.yfmm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Issue 2: the start, the title and its buttons, help, sound, back key, pause and resume. */
@RunWith(RobolectricTestRunner.class)
public class TitleJobTest {
	private GameDriver d;

	@After
	public void end() {
		d.close();
	}

	@Test
	public void titleHelpSoundBackPause() {
		d = new GameDriver();
		assertFalse("billing's init answer closes the wait dialog", ShadowDialog.getLatestDialog().isShowing());
		assertTrue(d.waitState(2, 5000));

		d.tapUi(14, 3);
		assertEquals(3, d.state());
		d.down(200, 300);
		d.up(200, 150);
		assertTrue("a drag up scrolls the help text", GUI.cursor > 0);
		d.tapUi(16, 0);
		assertEquals(2, d.state());

		assertTrue("the title music plays", GTCGame.snd.mp.isPlaying());
		d.tapUi(14, 2);
		assertEquals(0, GTCGame.snd.Lev);
		assertNull("and stops", GTCGame.snd.mp);
		d.tapUi(14, 2);
		assertEquals(5, GTCGame.snd.Lev);
		assertTrue("and plays again", GTCGame.snd.mp.isPlaying());

		// Layout 20's kid 1 answers no and kid 0 answers yes.
		d.back();
		assertEquals("quit question", 1, d.act.Game.KeyDownReturn);
		d.tapUi(20, 1);
		assertEquals(0, d.act.Game.KeyDownReturn);
		assertFalse(d.act.isFinishing());

		d.pause();
		d.resume();
		assertEquals(1, GTP.Pause);
		d.tap(400, 240);
		assertEquals(0, GTP.Pause);
		assertEquals(2, d.state());

		d.back();
		d.tapUi(20, 0);
		assertTrue(d.waitFor(() -> d.act.isFinishing(), 2000));
	}
}

package calvitec.com.game.yfmm;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (README): runs the game as an 800x480 landscape phone and follows a steps file, one
 * step a line: tap X Y, down X Y, move X Y, up X Y (screen pixels), wait MS, back, pause, resume,
 * shot NAME. After each step it prints the step and GameState. The game's records (the saved
 * games) are kept in target/saves from one run to the next.
 * mvn -q test -Dtest=Start -Dsteps=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void run() throws Exception {
		String file = System.getProperty("steps", "src/test/resources/steps/title.txt");
		Path saves = Paths.get("target/saves"), files = RuntimeEnvironment.getApplication().getFilesDir().toPath();
		copy(saves, files);
		GameDriver.warmUp();
		GameDriver d = new GameDriver();
		System.out.println("start | GameState " + d.state());
		for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
			String[] w = line.trim().split("\\s+");
			if (w[0].isEmpty() || w[0].startsWith("#"))
				continue;
			switch (w[0]) {
			case "tap": d.tap(f(w[1]), f(w[2])); break;
			case "down": d.down(f(w[1]), f(w[2])); break;
			case "move": d.move(f(w[1]), f(w[2])); break;
			case "up": d.up(f(w[1]), f(w[2])); break;
			case "wait": d.waitMs(Long.parseLong(w[1])); break;
			case "back": d.back(); break;
			case "pause": d.pause(); break;
			case "resume": d.resume(); break;
			case "shot": d.shot(w[1]); break;
			default: throw new IllegalArgumentException("unknown step: " + line);
			}
			System.out.println(line.trim() + " | GameState " + (d.act.isFinishing() ? "ended" : String.valueOf(d.state())));
			if (d.act.isFinishing())
				break;
		}
		d.close();
		copy(files, saves);
	}

	private static void copy(Path from, Path to) throws IOException {
		if (!Files.isDirectory(from))
			return;
		try (Stream<Path> all = Files.walk(from)) {
			for (Path p : (Iterable<Path>) all::iterator) {
				Path q = to.resolve(from.relativize(p).toString());
				if (Files.isDirectory(p))
					Files.createDirectories(q);
				else
					Files.copy(p, q, StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}

	private static float f(String s) {
		return Float.parseFloat(s);
	}
}

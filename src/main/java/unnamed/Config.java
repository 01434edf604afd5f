package unnamed;

/** zxing Reader (library stand-in). */
public interface Config {
}

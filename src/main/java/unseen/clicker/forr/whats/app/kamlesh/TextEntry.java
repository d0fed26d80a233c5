package unseen.clicker.forr.whats.app.kamlesh;

/**
 * A text paired with a count
 */
public final class TextEntry {

    String text;
    int count;

    public TextEntry(String _text, int _count) {
        count = _count;
        text = _text;
    }
}

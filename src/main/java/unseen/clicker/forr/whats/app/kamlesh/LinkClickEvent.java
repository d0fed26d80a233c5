package unseen.clicker.forr.whats.app.kamlesh;

/**
 * Event when a link is clicked
 */
public final class LinkClickEvent {

    public LinkClickEvent() {

    }
}

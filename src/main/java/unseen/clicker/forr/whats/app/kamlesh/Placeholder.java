package unseen.clicker.forr.whats.app.kamlesh;

public final class Placeholder {

}

/** Shows how a search adapter is asked for results from an Eclipse plug-in. */
public class SearchDemo {
    public static void main(String[] args) {
        System.out.println("search: " + String.join(" ", args));
    }
}

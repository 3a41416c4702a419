package db;

/**
 * One column of a table: its name, SQL type and optional constraint (null for none).
 */
public class Column {

    public final String name;

    public final String type;

    public final String constraint;

    public Column(String name, String type, String constraint) {
        this.name = name;
        this.type = type;
        this.constraint = constraint;
    }
}

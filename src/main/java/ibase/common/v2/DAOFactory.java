package ibase.common.v2;

/**
 * A factory of data access objects.
 *
 */
public interface DAOFactory {
}

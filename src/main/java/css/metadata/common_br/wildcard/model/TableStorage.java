package css.metadata.common_br.wildcard.model;

import java.util.Collection;

/**
 * Supplies the predefined wildcard tables. With a single method it can be given as a lambda.
 */
@FunctionalInterface
public interface TableStorage {

	/**
	 * Returns all predefined tables as a collection.
	 * 
	 * @return Collection of all predefined tables
	 */
	Collection<WildCardTable> allPredefinedTables();
}

/*
 * Orders search result items by file or content type, using a fixed rank for each SearchResultType
 * that updateIndex builds once in the constructor. category puts an item into the group for its
 * TYPE property's rank. compare applies the same ranks only to items whose parent is not itself a
 * SearchResultItem, and leaves nested items unordered.
 */
package org.jvnet.lookout.ui.core.tree.sort.item;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.viewers.Viewer;
import org.jvnet.lookout.core.model.SearchResultProperty;
import org.jvnet.lookout.core.model.SearchResultType;
import org.jvnet.lookout.ui.core.tree.SearchResultItem;
import org.jvnet.lookout.ui.core.tree.sort.SearchResultItemSorter;

public class TypeSorter implements SearchResultItemSorter {
    /**
     * Rank of each known type. Lower ranks sort first, starting at EMAIL with 0.
     */
    private Map<SearchResultType, Integer> typeToIndex;
    
    public TypeSorter() {
        typeToIndex = new HashMap<SearchResultType, Integer>(15);
        updateIndex();
    }

    public int compare(Viewer viewer, SearchResultItem item1, SearchResultItem item2) {
        // Only items whose parent is not a SearchResultItem are ranked against each other.
        // Children of another result item compare as equal and keep the order the viewer gives
        // them.
        if (! (item1.getParent() instanceof SearchResultItem)) {
            // The ranks from updateIndex run from -1 to 41, so this subtraction cannot overflow.
            // An unmapped type has rank -1 and so compares ahead of EMAIL's 0. For example, PDF
            // (1) minus DOC (2) gives -1, so PDF comes first.
            return getSearchResultTypeSortIndex((SearchResultType) item1.getPropertyValue(SearchResultProperty.TYPE)) -
                      getSearchResultTypeSortIndex((SearchResultType) item2.getPropertyValue(SearchResultProperty.TYPE));
        }
        return 0;
    }

    public int category(SearchResultItem item) {
        SearchResultType itemType = (SearchResultType) item.getPropertyValue(SearchResultProperty.TYPE);
        int category = getSearchResultTypeSortIndex(itemType);

        // An unmapped type comes back as -1 and becomes Integer.MAX_VALUE here, placing its items
        // after every known type.
        if (category < 0) {
            category = Integer.MAX_VALUE;
        }
        return category;
    }

    public void setSearchResultTypeSortIndex(SearchResultType type, int index) {
        typeToIndex.put(type, index);
    }

    public int getSearchResultTypeSortIndex(SearchResultType type) {
        Integer index = typeToIndex.get(type);
        // -1 marks a type with no rank, which callers must handle themselves, as category and
        // compare each do.
        return index == null ? -1 : index.intValue();
    }

    /**
     * Each call takes the next value of i, so a type's rank is its position in this list. A type
     * listed twice keeps only its later rank: PS ends at 34 (between MPGA and QT) and RTF at 37
     * (between RAM and WAV), while 12 and 15 go to no type. OTHER ends last at 41.
     */
    public void updateIndex() {
        int i = 0;

        setSearchResultTypeSortIndex(SearchResultType.EMAIL, i++);
        setSearchResultTypeSortIndex(SearchResultType.PDF, i++);
        setSearchResultTypeSortIndex(SearchResultType.DOC, i++);
        setSearchResultTypeSortIndex(SearchResultType.JAVA, i++);
        setSearchResultTypeSortIndex(SearchResultType.CPP, i++);
        setSearchResultTypeSortIndex(SearchResultType.C, i++);
        setSearchResultTypeSortIndex(SearchResultType.TXT, i++);
        setSearchResultTypeSortIndex(SearchResultType.HTML, i++);
        setSearchResultTypeSortIndex(SearchResultType.PPT, i++);
        setSearchResultTypeSortIndex(SearchResultType.XML, i++);
        setSearchResultTypeSortIndex(SearchResultType.XSD, i++);
        setSearchResultTypeSortIndex(SearchResultType.XLS, i++);
        setSearchResultTypeSortIndex(SearchResultType.PS, i++);
        setSearchResultTypeSortIndex(SearchResultType.JAVA_CLASS, i++);
        setSearchResultTypeSortIndex(SearchResultType.PROPERTIES, i++);
        setSearchResultTypeSortIndex(SearchResultType.RTF, i++);
        setSearchResultTypeSortIndex(SearchResultType.INI, i++);
        setSearchResultTypeSortIndex(SearchResultType.AIFF, i++);
        setSearchResultTypeSortIndex(SearchResultType.AU, i++);
        setSearchResultTypeSortIndex(SearchResultType.AVI, i++);
        setSearchResultTypeSortIndex(SearchResultType.BMP, i++);
        setSearchResultTypeSortIndex(SearchResultType.GIF, i++);
        setSearchResultTypeSortIndex(SearchResultType.JPEG, i++);
        setSearchResultTypeSortIndex(SearchResultType.PNG, i++);
        setSearchResultTypeSortIndex(SearchResultType.CDA, i++);
        setSearchResultTypeSortIndex(SearchResultType.M3U, i++);
        setSearchResultTypeSortIndex(SearchResultType.MID, i++);
        setSearchResultTypeSortIndex(SearchResultType.MIDI, i++);
        setSearchResultTypeSortIndex(SearchResultType.MOV, i++);
        setSearchResultTypeSortIndex(SearchResultType.MP1, i++);
        setSearchResultTypeSortIndex(SearchResultType.MP2, i++);
        setSearchResultTypeSortIndex(SearchResultType.MP3, i++);
        setSearchResultTypeSortIndex(SearchResultType.MPEG, i++);
        setSearchResultTypeSortIndex(SearchResultType.MPGA, i++);
        setSearchResultTypeSortIndex(SearchResultType.PS, i++);
        setSearchResultTypeSortIndex(SearchResultType.QT, i++);
        setSearchResultTypeSortIndex(SearchResultType.RAM, i++);
        setSearchResultTypeSortIndex(SearchResultType.RTF, i++);
        setSearchResultTypeSortIndex(SearchResultType.WAV, i++);
        setSearchResultTypeSortIndex(SearchResultType.WMA, i++);
        setSearchResultTypeSortIndex(SearchResultType.WMV, i++);
        setSearchResultTypeSortIndex(SearchResultType.OTHER, i++);
    }
}

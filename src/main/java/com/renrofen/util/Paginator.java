/*
 * Splits a list into fixed-size pages, tracks a 1-based current page and returns that page as a
 * subList view of the original list. The constructor fixes totalCount and pageCount once;
 * setPageSize does not recompute them. Page moves clamp to 1..pageCount, except forceCurrentPage.
 */
package com.renrofen.util;

import java.util.List;

public class Paginator<T> {
    private List<T> dataList;

    //每一页有几个具体对象
    private int pageSize = 8;

    //总的具体对象个数
    private int totalCount;

    //总的页数
    private int pageCount = 1;

    private List<T> pageData;

    //当前页
    private int currentPage = 1;

    public Paginator(List<T> dataList, int pageSize) {
        this.dataList = dataList;

        // A non-positive size falls back to the default 8, and the parameter is reassigned too
        // because the page count below uses it.
        if (pageSize > 0) {
            this.pageSize = pageSize;
        } else {
            pageSize = this.pageSize;
        }

        this.totalCount = dataList.size();

        if (this.dataList.size() > pageSize) {
            pageData = this.dataList.subList(0, pageSize - 1);
        } else {
            // When everything fits on one page, pageSize shrinks to the item count: 5 items at
            // size 8 give pageSize 5, and from the local 8, pageCount 0 plus 1 = 1.
            this.pageSize = this.totalCount;
        }

        //根据分页大小及数据个数计算总共多少页
        int m = totalCount % pageSize;
        // Rounds up: 20 items at size 8 give 2 full pages plus one for the remainder 4, so 3.
        this.pageCount = totalCount / pageSize;
        if (m != 0) {
            pageCount += 1;
        }
    }

    public List<T> getDataList() {
        return dataList;
    }

    /**
     * With 20 items at size 8, page 1 is 0-8, page 2 is 8-16 and the last page is 16-20; the
     * result is a view backed by dataList.
     */
    public List<T> getPageData() {
        if (currentPage == 1) {
            if (pageSize >= totalCount) {
                pageData = dataList.subList(0, totalCount);
            } else {
                pageData = dataList.subList(0, pageSize);
            }
        } else if (currentPage == pageCount) {
            pageData = dataList.subList(pageSize * (pageCount - 1), totalCount);
        } else {
            pageData = dataList.subList((currentPage - 1) * pageSize, pageSize * (currentPage));
        }

        return pageData;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int pageCountFor(int itemCount) {
        // Counts itemCount + 1 items: at size 8, 15 gives 16/8 = 2 and 16 gives 17/8 = 2, plus 1 =
        // 3.
        int m = (itemCount + 1) % pageSize;
        int pageCount = (itemCount + 1) / pageSize;
        if (m != 0) {
            pageCount += 1;
        }

        return pageCount;
    }

    public int toGlobalIndex(int localIndex) {
        // Local index 3 on page 2 at size 8 maps to 11.
        return (currentPage - 1) * pageSize + localIndex;
    }

    public int getPageCount() {
        return pageCount;
    }

    /**
     * Returns 1-based inclusive labels: with 20 items at size 8, these are "1-8", "9-16" and
     * "17-20".
     */
    public String getPageRange(int page) {
        if (page == 1) {
            return "1" + "-" + pageSize;
        } else if (page == pageCount) {
            return pageSize * (pageCount - 1) + 1 + "-" + totalCount;
        } else {
            return pageSize * (page - 1) + 1 + "-" + pageSize * page;
        }
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setCurrentPage(int page) {
        if (page > pageCount) {
            page = this.pageCount;
        } else if (page < 1) {
            page = 1;
        }

        this.currentPage = page;
    }

    public boolean hasNextPage() {
        return currentPage < pageCount;
    }

    public boolean hasPreviousPage() {
        return currentPage > 1;
    }

    public void moveToFirst() {
        currentPage = 1;
    }

    public void moveToLast() {
        currentPage = pageCount;
    }

    public void nextPage() {
        if (hasNextPage()) {
            currentPage += 1;
        } else {
            currentPage = pageCount;
        }
    }

    public void previousPage() {
        if (hasPreviousPage()) {
            currentPage -= 1;
        } else {
            currentPage = 1;
        }
    }

    /**
     * Stores the value without clamping, unlike setCurrentPage.
     */
    public void forceCurrentPage(int current) {
        this.currentPage = current;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}

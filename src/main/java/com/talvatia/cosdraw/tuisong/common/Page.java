/*
 * Holds paging state for a list of records: total count, page size and current page. It also holds
 * values derived from them: page count, neighbouring pages, the first record's index and a window
 * of up to eleven page links. reset computes all of these together, while the setters only store
 * one value each.
 */
package com.talvatia.cosdraw.tuisong.common;

/**
 * 类描述： 分页信息
 * <br>
 */
public class Page {

  public static final int defaultSize = 10;
  protected int count = 0; // 总记录数
  protected int pageSize; // 每页显示几条

  protected int firstPage = 1; // 首页
  protected int prevPage;
  protected int nextPage;
  protected int lastPage;
  protected int startPage = 1; // 显示的起始页
  protected int endPage;
  protected int startIndex = 0;
  protected int pageCount = 0; // 页数
  protected int curPage = 1; // 当前页

  /**
   * Stores only the page and the default size; count, pageCount and the other derived fields keep
   * their initial values until reset runs.
   */
  public Page(int currPage) {
    this.curPage = currPage;
    this.pageSize = defaultSize;
  }

  public Page(int count, int currPage) {
    reset(count, currPage, defaultSize);
  }

  public Page(int count, int currPage, int pageSize) {
    reset(count, currPage, pageSize);
  }

  public Page() {
    this(0, 1);
  }


  /**
   * A preferSize of 0 falls back to defaultSize, 10.
   */
  public void reset(int count, int currPage, int preferSize) {
    if (preferSize == 0) {
      preferSize = defaultSize;
    }

    this.count = count;
    this.curPage = currPage;
    this.pageSize = preferSize;

    // Rounds up: 25 records at 10 per page give 3 pages. 0 records give 0, which is raised to 1
    // below so an empty list still has one page.
    if (count % preferSize == 0) {
      pageCount = count / preferSize;
    } else {
      pageCount = count / preferSize + 1;
    }

    pageCount = pageCount == 0 ? 1 : pageCount;
    lastPage = pageCount;

    // Out-of-range pages are clamped. Page 0 becomes 1, and page 5 of 3 becomes 3, which is also
    // stored as nextPage.
    if (currPage < 1) {
      prevPage = curPage = currPage = 1;
    } else {
      prevPage = (currPage - 1 == 0) ? 1 : currPage - 1;
    }

    if (currPage > pageCount) {
      curPage = nextPage = currPage = pageCount;
    } else {
      nextPage = currPage + 1;
    }

    // Zero-based offset of the page's first record: page 3 at size 10 starts at index 20.
    startIndex = (currPage * preferSize) - preferSize;

    startPage = 1;
    // The link window spans at most 11 pages and keeps the current page near its middle where it
    // can. With 20 pages, page 3 shows 1 to 11, page 8 shows 3 to 13, and page 18 shows 10 to 20.
    if (pageCount < 11) {
      endPage = pageCount;
    } else {
      if (currPage < 6) {
        endPage = 11;
      } else {
        if (currPage <= pageCount - 5) {
          startPage = currPage - 5;
          endPage = currPage + 5;
        } else {
          startPage = pageCount - 10;
          endPage = pageCount;
        }
      }
    }
  }

  public int getCount() {
    return count;
  }

  public int getCurPage() {
    return curPage;
  }

  public int getEndPage() {
    return endPage;
  }

  public int getFirstPage() {
    return firstPage;
  }

  public int getLastPage() {
    return lastPage;
  }

  public int getNextPage() {
    return nextPage;
  }

  public int getPageCount() {
    return pageCount;
  }

  public int getPrevPage() {
    return prevPage;
  }

  public int getStartIndex() {
    return startIndex;
  }

  public int getStartPage() {
    return startPage;
  }

  public int getPageSize() {
    return pageSize;
  }

  public void setPageSize(int pageSize) {
    this.pageSize = pageSize;
  }

  public void setCurPage(int curPage) {
    this.curPage = curPage;
  }

  public void setCount(int count) {
    this.count = count;
  }

  public void setNextPage(int nextPage) {
    this.nextPage = nextPage;
  }

  public void setPrevPage(int prevPage) {
    this.prevPage = prevPage;
  }

  public void setFirstPage(int firstPage) {
    this.firstPage = firstPage;
  }

  public void setLastPage(int lastPage) {
    this.lastPage = lastPage;
  }

  public void setStartPage(int startPage) {
    this.startPage = startPage;
  }

  public void setEndPage(int endPage) {
    this.endPage = endPage;
  }

  public void setStartIndex(int startIndex) {
    this.startIndex = startIndex;
  }

  public void setPageCount(int pageCount) {
    this.pageCount = pageCount;
  }

  public static int getDefaultSize() {
    return defaultSize;
  }

  public static void setDefaultSize(int defaultSize) {
  }

}

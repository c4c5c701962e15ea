package com.branezo.eastat.span

/**
 * 标记一个绑定了数据的 span：删除时整体删除
 */
interface DataBindingSpan
